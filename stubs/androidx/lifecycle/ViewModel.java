/* Stand-in for AndroidX lifecycle's ViewModel: the base type of models a factory builds. */
package androidx.lifecycle;

public abstract class ViewModel {
}
