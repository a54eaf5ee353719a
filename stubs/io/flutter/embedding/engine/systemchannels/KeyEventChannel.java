/* Stand-in for the Flutter engine embedding: the key event channel's contract with its caller. */
package io.flutter.embedding.engine.systemchannels;

public final class KeyEventChannel {
    private KeyEventChannel() {
    }

    /** Learns whether the Dart side handled a key event. */
    public interface EventResponseHandler {
        void onFrameworkResponse(boolean handled);
    }
}
