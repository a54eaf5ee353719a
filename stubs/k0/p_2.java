/* Stand-in for an AndroidX manager object that one DeferredComponentManager constructor receives. */
package k0;

public class p_2 {
}
