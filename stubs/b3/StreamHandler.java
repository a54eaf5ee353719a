/* Stand-in for the Flutter engine embedding: starts and ends the stream of an event channel. */
package b3;

public interface StreamHandler {
    void onListen(Object arguments, g_2 sink);

    void onCancel(Object arguments);
}
