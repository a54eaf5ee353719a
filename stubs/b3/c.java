/* Stand-in for the Flutter engine embedding: receives the decoded reply to a message. */
package b3;

public interface c {
    void c(Object reply);
}
