/* Stand-in for the Flutter engine embedding: learns whether the Dart side handled a key event. */
package g6;

public interface a_2 {
    void c(boolean handled);
}
