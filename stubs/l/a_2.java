/* Stand-in for a library marker interface that DeferredComponentManager declares (no members are called). */
package l;

public interface a_2 {
}
