/* Stand-in for the Flutter engine embedding: the sink of an event channel's stream. */
package b3;

public interface g_2 {
    void b(Object event);

    void a(String errorCode, String errorMessage);
}
