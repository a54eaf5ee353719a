/* Receives the outcome of an asynchronous platform-side step, such as the buffer size after a resize. */
package app.flutter.channels;

public interface ResizeCallback {
    void reply(Object value);
}
