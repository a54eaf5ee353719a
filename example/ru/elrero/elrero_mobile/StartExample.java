/*
 * The start example: launches MainActivity under Robolectric and, playing the Dart side, calls
 * the location channel's diagnostics through the engine's messenger and prints the decoded reply.
 * Run it with the README's start command.
 */
package ru.elrero.elrero_mobile;

import io.flutter.plugin.common.StandardMethodCodec;

import app.flutter.channels.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        keystore.AndroidKeyStoreProvider.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("app: " + activity.getPackageName());
        activity.messenger.dartSend("ru.elrero/location",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("diagnostics", null)),
                reply -> System.out.println("ru.elrero/location diagnostics -> " + StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
    }
}
