/*
 * Stand-in for the Flutter engine embedding: the engine's messenger. Every call is forwarded
 * through the app's NativeBridge in its messaging role to the engine's ChannelMessenger.
 */
package io.flutter.embedding.engine.dart;

import app.bridge.NativeBridge;

import engine.ChannelMessenger;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;

public final class DartExecutor implements BinaryMessenger {
    public final ChannelMessenger messenger;
    private final NativeBridge bridge;

    public DartExecutor(ChannelMessenger messenger) {
        this.messenger = messenger;
        this.bridge = new NativeBridge(messenger);
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        bridge.send(channel, message);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        bridge.setMessageHandler(channel, handler);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        bridge.send(channel, message, callback);
    }
}
