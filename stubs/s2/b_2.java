/*
 * Stand-in for the Flutter engine embedding: the engine's messenger. Every call is forwarded
 * through the app's NativeBridge in its messaging role to the engine's ChannelMessenger.
 */
package s2;

import app.bridge.NativeBridge;

import engine.ChannelMessenger;

import java.nio.ByteBuffer;

import messaging.MessageHandler;
import messaging.ReplyCallback;

public final class b_2 implements b3.f_2 {
    public final ChannelMessenger messenger;
    private final NativeBridge bridge;

    public b_2(ChannelMessenger messenger) {
        this.messenger = messenger;
        this.bridge = new NativeBridge(messenger);
    }

    @Override
    public void sendBuffer(String channel, ByteBuffer message) {
        bridge.sendBuffer(channel, message);
    }

    @Override
    public void sendMessage(String channel, MessageHandler handler) {
        bridge.sendMessage(channel, handler);
    }

    @Override
    public void sendBufferWithCallback(String channel, ByteBuffer message, ReplyCallback callback) {
        bridge.sendBufferWithCallback(channel, message, callback);
    }
}
