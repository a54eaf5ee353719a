/* Stand-in for a library supplier contract: apply gives the supplied value. */
package c5;

public interface d_2 {
    Object apply();
}
