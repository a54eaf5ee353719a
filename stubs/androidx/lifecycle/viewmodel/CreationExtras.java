/* Stand-in for AndroidX lifecycle's creation extras: what a model factory may read while building. */
package androidx.lifecycle.viewmodel;

public class CreationExtras {
}
