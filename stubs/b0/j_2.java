/* Stand-in for AndroidX core's scroll feedback provider: told of scroll progress and scroll limits. */
package b0;

public interface j_2 {
    void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart);

    void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels);
}
