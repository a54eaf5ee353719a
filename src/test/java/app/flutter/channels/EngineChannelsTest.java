/*
 * Drives MainActivity's engine channels through its messenger as the Dart side would. The tests
 * cover restoration put, get, push and survival across recreation; platform view create, resize,
 * touch and dispose; key events, settings and system messages; view lookup; image decoding; and
 * the profile installer receiver's result codes. Dart handlers set with setDartHandler capture
 * what the engine sends and decide what it receives back.
 */
package app.flutter.channels;

import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallReceiver;

import app.bridge.NativeBridge;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ru.elrero.elrero_mobile.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EngineChannelsTest {
    private static Object call(MainActivity activity, String channel, String method, Object args) {
        // Keeps "no reply" when the handler parks or drops the call, which the deferred-component
        // check below relies on.
        Object[] reply = {"no reply"};
        activity.messenger.dartSend(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)),
                bytes -> reply[0] = bytes == null ? "not implemented" : StandardMethodCodec.INSTANCE.decodeEnvelope(bytes));
        return reply[0];
    }

    private static String error(Object reply) {
        return ((StandardMethodCodec.ErrorEnvelope) reply).code;
    }

    @Test
    public void restorationDataIsKeptPushedAndRestored() {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNull(call(activity, "flutter/restoration", "put", new byte[]{1, 2}));
        // get is answered at once with "enabled" true and the bytes just put under "data".
        Map<?, ?> got = (Map<?, ?>) call(activity, "flutter/restoration", "get", null);
        assertEquals(true, got.get("enabled"));
        assertArrayEquals(new byte[]{1, 2}, (byte[]) got.get("data"));
        assertEquals("not implemented", call(activity, "flutter/restoration", "clear", null));

        // After the framework asked, new engine data is pushed and kept once the framework accepts it.
        List<Object> pushed = new ArrayList<>();
        // This handler plays the framework, recording each method and accepting it with a null
        // success envelope.
        activity.messenger.setDartHandler("flutter/restoration", (message, reply) -> {
            MethodCall push = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            pushed.add(push.method);
            reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
        });
        activity.setRestorationData(new byte[]{9});
        assertEquals(List.of("push"), pushed);
        // Once the push is accepted, the channel holds {9}.
        assertArrayEquals(new byte[]{9}, activity.restorationChannel.restorationData);

        // A get on the recreated activity returns {9}, so the data survives recreation.
        MainActivity recreated = controller.recreate().get();
        Map<?, ?> restored = (Map<?, ?>) call(recreated, "flutter/restoration", "get", null);
        assertArrayEquals(new byte[]{9}, (byte[]) restored.get("data"));
    }

    @Test
    public void platformViewCallsReachTheController() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without "hybrid" and with both sizes given, this create takes a non-hybrid path. The 0L
        // reply and the "texture" layer checked later show it reached the texture layer.
        Map<String, Object> create = Map.of("id", 1, "viewType", "map", "width", 100.0, "height", 50.0, "direction", 0);
        assertEquals(0L, call(activity, "flutter/platform_views", "create", create));
        // Creating id 1 again is refused and arrives as an "error" envelope.
        assertEquals("error", error(call(activity, "flutter/platform_views", "create", create)));
        // Integer sizes are accepted, and the reply map carries the width as the double 200.0.
        Map<?, ?> size = (Map<?, ?>) call(activity, "flutter/platform_views", "resize", Map.of("id", 1, "width", 200, "height", 80));
        assertEquals(200.0, size.get("width"));
        assertNull(call(activity, "flutter/platform_views", "touch", List.of(1, 10L, 12L, 0, 1)));
        // The delegator's views are read directly to check state the replies do not show: the
        // layer, the height of 80.0 after resize and one recorded touch.
        var view = activity.platformViewsBridge.delegator.views.get(1);
        assertEquals("texture", view.layer);
        assertEquals(80.0, view.height, 0);
        assertEquals(1, view.touches);
        // A hybrid create without width or height: the sizes default to 0 and the reply is null.
        assertNull(call(activity, "flutter/platform_views", "create", Map.of("id", 2, "viewType", "map", "direction", 1, "hybrid", true)));
        assertEquals("platformView", activity.platformViewsBridge.delegator.views.get(2).layer);
        assertNull(call(activity, "flutter/platform_views", "dispose", Map.of("id", 1)));
        // Disposing id 1 a second time is refused with "error".
        assertEquals("error", error(call(activity, "flutter/platform_views", "dispose", Map.of("id", 1))));
    }

    @Test
    public void keyEventsDeferredComponentsSettingsAndViewChecks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Object> keyEvents = new ArrayList<>();
        activity.messenger.setDartHandler("flutter/keyevent", (message, reply) -> {
            keyEvents.add(JSONMessageCodec.INSTANCE.decodeMessage(message));
            reply.reply(JSONMessageCodec.INSTANCE.encodeMessage(Map.of("handled", true)));
        });
        // handled[1] starts true, so the assertFalse below proves the callback really set false.
        boolean[] handled = {false, true};
        activity.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), value -> handled[0] = value);
        assertTrue(handled[0]);
        // KEYCODE_A is 29, and the event reaches the framework as JSON carrying that keyCode.
        assertEquals(29, ((JSONObject) keyEvents.get(0)).optInt("keyCode"));
        // Without a framework answer the event counts as not handled.
        activity.messenger.setDartHandler("flutter/keyevent", (message, reply) -> reply.reply(null));
        activity.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A), value -> handled[1] = value);
        assertFalse(handled[1]);

        // No deferred component manager is installed, so its handler leaves the call unanswered.
        assertEquals("no reply", call(activity, "flutter/deferredcomponent", "installDeferredComponent", Map.of("loadingUnitId", 2)));

        List<Object> settings = new ArrayList<>();
        activity.messenger.setDartHandler("flutter/settings", (message, reply) -> settings.add(JSONMessageCodec.INSTANCE.decodeMessage(message)));
        activity.messenger.setDartHandler("flutter/system", (message, reply) -> settings.add(JSONMessageCodec.INSTANCE.decodeMessage(message)));
        // The "+night" qualifier puts the configuration in night mode, so sendSettings reports
        // platformBrightness "dark".
        RuntimeEnvironment.setQualifiers("+night");
        activity.sendSettings();
        // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE; the resulting memoryPressure message on
        // "flutter/system" is the second captured entry.
        activity.onTrimMemory(80);
        assertEquals("dark", ((JSONObject) settings.get(0)).optString("platformBrightness"));
        assertEquals("memoryPressure", ((JSONObject) settings.get(1)).optString("type"));

        assertTrue(activity.hasViewOfType(new Class[]{FrameLayout.class}));
        assertFalse(activity.hasViewOfType(new Class[]{TextView.class}));
    }

    @Test
    public void imagesDecodeAndProfileResultsReachTheReceiver() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Writes a 3×2 PNG with ImageIO. decodeImage, given a null second argument, returns a
        // bitmap of that size.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        Bitmap bitmap = new NativeBridge().decodeImage(ByteBuffer.wrap(png.toByteArray()), null);
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());

        Context context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(ProfileInstallReceiver.ACTION_SKIP_FILE);
        filter.addAction(ProfileInstallReceiver.ACTION_INSTALL_PROFILE);
        context.registerReceiver(new ProfileInstallReceiver(), filter, Context.RECEIVER_EXPORTED);
        assertEquals(10, install(context, new Intent(ProfileInstallReceiver.ACTION_SKIP_FILE)
                .putExtra(ProfileInstallReceiver.EXTRA_SKIP_FILE_OPERATION, "WRITE_SKIP_FILE")));
        // The app ships no baseline profile.
        assertEquals(6, install(context, new Intent(ProfileInstallReceiver.ACTION_INSTALL_PROFILE)));
    }

    /**
     * Sends an ordered broadcast whose final receiver records the result code left by
     * ProfileInstallReceiver. Idling the main looper delivers it before the code is read; without
     * that step the method would return 0.
     */
    private static int install(Context context, Intent intent) {
        int[] code = {0};
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                code[0] = getResultCode();
            }
        }, null, -1, null, null);
        ShadowLooper.idleMainLooper();
        return code[0];
    }
}
