/*
 * The start example: launches MainActivity under Robolectric and, playing the Dart side, calls
 * the location channel's diagnostics through the engine's messenger and prints the decoded reply.
 * Run it with the README's start command.
 */
package ru.elrero.elrero_mobile;

import app.flutter.channels.h_2;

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
                b3.q_2.a.encodeMethodCall(new h_2("diagnostics", null)),
                reply -> System.out.println("ru.elrero/location diagnostics -> " + b3.q_2.a.decodeEnvelope(reply)));
    }
}
