/*
 * Exercises the "ru.elrero/private_store" channel of a MainActivity built under Robolectric,
 * encoding calls as the Dart side would and decoding the replies. call puts key and value into a
 * map and returns one of three things: the decoded envelope, the string "not implemented" for null
 * reply bytes, or "no reply" if the callback has not run by the time dartSend returns. The tests
 * cover round trips, the stored encrypted form, per-key size limits and error codes.
 */
package app.bridge;

import io.flutter.plugin.common.StandardMethodCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.flutter.channels.MethodCall;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.elrero.elrero_mobile.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PrivateStoreTest {
    private MainActivity activity;

    private Object call(String method, String key, String value) {
        Map<String, Object> args = new HashMap<>();
        args.put("key", key);
        args.put("value", value);
        // A one-element array lets the lambda write the result. It keeps "no reply" unless the
        // callback runs before dartSend returns.
        Object[] reply = {"no reply"};
        activity.messenger.dartSend("ru.elrero/private_store", StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)),
                bytes -> reply[0] = bytes == null ? "not implemented" : StandardMethodCodec.INSTANCE.decodeEnvelope(bytes));
        return reply[0];
    }

    /**
     * Casts to ErrorEnvelope, so calling it on a success reply throws ClassCastException and fails
     * the test.
     */
    private static String error(Object reply) {
        return ((StandardMethodCodec.ErrorEnvelope) reply).code;
    }

    private void start() {
        keystore.AndroidKeyStoreProvider.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void writtenValuesReadBackAndAreStoredEncrypted() throws Exception {
        start();
        assertNull(call("write", "draft", "Тверская, 7"));
        assertNull(call("write", "journal:1", "{\"trip\":42}"));
        assertEquals("Тверская, 7", call("read", "draft", null));
        assertEquals("{\"trip\":42}", call("read", "journal:1", null));

        // One preferences entry per written key, stored under sha256Hex of the key. The value
        // splits on ":" into exactly two parts, and neither plaintext appears in any stored value.
        Map<String, ?> stored = activity.getSharedPreferences("private_trip_memory", 0).getAll();
        assertEquals(2, stored.size());
        String payload = (String) stored.get(NativeBridge.sha256Hex("draft"));
        assertEquals(2, payload.split(":").length);
        for (Object value : stored.values()) {
            assertFalse(value.toString().contains("Тверская"));
            assertFalse(value.toString().contains("trip"));
        }
    }

    @Test
    public void unknownKeysOversizedValuesAndBadCalls() {
        start();
        assertNull(call("read", "never", null));
        // 131073 characters is refused for the ordinary key "draft" but accepted below for a
        // "journal:" key.
        String big = "x".repeat(131073);
        assertEquals("private_store_unavailable", error(call("write", "draft", big)));
        // The refused write stores nothing, so "draft" still reads as null.
        assertNull(call("read", "draft", null));
        // Journal keys allow up to 524288 characters.
        assertNull(call("write", "journal:2", big));
        assertEquals(big, call("read", "journal:2", null));
        assertEquals("private_store_unavailable", error(call("write", "journal:2", "y".repeat(524289))));
        // A null key is refused with the same code as an oversized value.
        assertEquals("private_store_unavailable", error(call("read", null, null)));
        // No delete method is handled, so the reply bytes are null.
        assertEquals("not implemented", call("delete", "draft", null));
        // A null value is stored as {}.
        assertNull(call("write", "empty", null));
        assertEquals("{}", call("read", "empty", null));
    }
}
