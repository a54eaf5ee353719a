/*
 * Exercises the VK ID code-flow login through the vk_auth method channel of MainActivity under
 * Robolectric, playing the Dart side with encoded method calls. An authorize call stays unanswered
 * while VK ID holds the request and the redirect activity is enabled; the tests then drive
 * VKID.instance.callback or the main looper clock to reach each ending and check the error code,
 * the static resultPending flag and that the redirect activity is disabled again. A separate test
 * registers the coordination receiver in-process to check how the prepare broadcast lets a login
 * start or refuses it.
 */
package app.vkauth;

import io.flutter.plugin.common.StandardMethodCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import app.flutter.channels.MethodCall;

import com.vk.id.AccessToken;
import com.vk.id.VKID;
import com.vk.id.VKIDAuthFail;
import com.vk.id.auth.AuthCodeData;
import com.vk.id.auth.VKIDAuthCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ru.elrero.elrero_mobile.MainActivity;
import ru.elrero.elrero_mobile.VkAuthCoordinationReceiver;

@RunWith(RobolectricTestRunner.class)
public class VkLoginTest {
    private static final String CHANNEL = "ru.elrero/vk_auth";
    private static final String PREPARE = "ru.elrero.VK_PREPARE_CALLBACK";
    /**
     * Both values are 43 characters, and the challenge uses only letters, digits, '_' and '-'; the
     * tests shorten the state or append '!' to reach the refusal.
     */
    private static final String STATE = "s".repeat(43);
    private static final String CHALLENGE = "c_-0123456789".repeat(3) + "abcd";
    /**
     * The VK ID redirect activity in the passenger package; it is enabled while a login waits and
     * disabled once it ends.
     */
    private static final ComponentName REDIRECT =
            new ComponentName("ru.elrero.passenger", "com.vk.id.internal.auth.RedirectUriReceiverActivity");

    /**
     * Kept in a field so endLogin can reach the session after a test.
     */
    private MainActivity activity;

    @After
    public void endLogin() {
        // The flags are static: end any waiting login so the next test starts clean.
        if (activity != null && activity.vkAuthSession != null) {
            activity.vkAuthSession.finishWithError("test_end", "");
        }
    }

    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric hands the sibling build's broadcast to this app's own manifest receiver; the
        // sibling is not installed here, so it is taken away and the broadcast comes back OK.
        for (BroadcastReceiver own : shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(PREPARE))) {
            activity.getApplication().unregisterReceiver(own);
        }
        return activity;
    }

    /** Plays the Dart side: calls a method and returns the reply box, filled when the app answers. */
    private Object[] call(String method, Object arguments) {
        // Holds 'no reply' until the app answers, so a deferred reply can be seen arriving later
        // in the same array.
        Object[] reply = {"no reply"};
        activity.messenger.dartSend(CHANNEL, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                bytes -> reply[0] = bytes == null ? "not implemented" : StandardMethodCodec.INSTANCE.decodeEnvelope(bytes));
        // Runs the posted work so replies the app gives at once are in the box when this returns.
        ShadowLooper.idleMainLooper();
        return reply;
    }

    private static Map<String, Object> flow(String state, String challenge) {
        Map<String, Object> args = new HashMap<>();
        // The clientId and redirectUri the app accepts; changing clientId alone to 123 is refused.
        args.put("clientId", "YOUR_VK_CLIENT_ID");
        args.put("redirectUri", "vkYOUR_VK_CLIENT_ID://vk.ru/blank.html");
        args.put("state", state);
        args.put("codeChallenge", challenge);
        return args;
    }

    private static String code(Object reply) {
        // A success value fails here with a ClassCastException, so assertions on codes also prove
        // an error came back.
        return ((StandardMethodCodec.ErrorEnvelope) reply).code;
    }

    private int redirectState() {
        return activity.getPackageManager().getComponentEnabledSetting(REDIRECT);
    }

    @Test
    public void authorizeEndsWithTheCodeFromTheSignIn() {
        start();
        assertEquals(true, call("available", null)[0]);
        Object[] reply = call("authorize", flow(STATE, CHALLENGE));
        // The broadcast came back OK: the redirect activity is on and VK ID holds the request.
        assertEquals("no reply", reply[0]);
        assertTrue(VkAuthController.resultPending);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, redirectState());
        assertEquals(STATE, VKID.instance.params.state);
        assertEquals(CHALLENGE, VKID.instance.params.codeChallenge);
        // A second authorize while the first waits is answered at once with vk_busy and leaves the
        // first one pending.
        assertEquals("vk_busy", code(call("authorize", flow(STATE, CHALLENGE))[0]));

        // The second argument true marks the code as confirmed; the false case in
        // everyOtherEndingGivesItsErrorCode is refused.
        VKID.instance.callback.onAuthCode(new AuthCodeData("the-code", "device-7"), true);
        ShadowLooper.idleMainLooper();
        Map<?, ?> result = (Map<?, ?>) reply[0];
        assertEquals("the-code", result.get("code"));
        assertEquals("device-7", result.get("deviceId"));
        assertEquals(false, VkAuthController.resultPending);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, redirectState());
        // The timeout was cancelled and a late error sends nothing more.
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        assertEquals(result, reply[0]);
    }

    @Test
    public void badParametersAreRefusedWithoutStartingALogin() {
        start();
        // A five-character state and a challenge with '!' appended are both refused.
        for (Map<String, Object> args : new Map[] {flow("short", CHALLENGE), flow(STATE, CHALLENGE + "!")}) {
            assertEquals("vk_invalid_flow", code(call("authorize", args)[0]));
        }
        Map<String, Object> otherClient = flow(STATE, CHALLENGE);
        otherClient.put("clientId", "123");
        assertEquals("vk_invalid_flow", code(call("authorize", otherClient)[0]));
        // No VK ID callback was set, so none of the refusals started a login.
        assertNull(activity.vkAuthSession.callback);
        // The channel has no logout method, so the reply bytes are null.
        assertEquals("not implemented", call("logout", null)[0]);
    }

    @Test
    public void everyOtherEndingGivesItsErrorCode() {
        start();
        // Each sign-in answer the app does not accept, and the ten-minute timeout.
        Object[][] endings = {
            {new VKIDAuthFail.Canceled("closed"), "vk_cancelled"},
            {new VKIDAuthFail.FailedApiCall("500", null), "vk_failed"},
            {new AccessToken("token"), "vk_invalid_result"},
            {new AuthCodeData(" ", "device"), "vk_invalid_result"},
            {new AuthCodeData("code", "d".repeat(1025)), "vk_invalid_result"},
            {null, "vk_timeout"},
        };
        // Each round must end with resultPending false, or the next authorize would be answered
        // vk_busy instead.
        for (Object[] ending : endings) {
            Object[] reply = call("authorize", flow(STATE, CHALLENGE));
            VKIDAuthCallback callback = VKID.instance.callback;
            if (ending[0] instanceof VKIDAuthFail) {
                callback.onFail((VKIDAuthFail) ending[0]);
            } else if (ending[0] instanceof AccessToken) {
                callback.onAuth((AccessToken) ending[0]);
            } else if (ending[0] instanceof AuthCodeData) {
                callback.onAuthCode((AuthCodeData) ending[0], true);
            } else {
                // Nine minutes pass with no reply and the tenth brings vk_timeout, placing the
                // timeout between nine and ten minutes.
                ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
                assertEquals("no reply", reply[0]);
                ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            }
            ShadowLooper.idleMainLooper();
            assertEquals(ending[1], code(reply[0]));
            assertEquals(false, VkAuthController.resultPending);
        }
        Object[] unconfirmed = call("authorize", flow(STATE, CHALLENGE));
        // A well-formed code that is not confirmed (false) is still refused as vk_invalid_result.
        VKID.instance.callback.onAuthCode(new AuthCodeData("code", "device"), false);
        ShadowLooper.idleMainLooper();
        assertEquals("vk_invalid_result", code(unconfirmed[0]));

        Object[] waiting = call("authorize", flow(STATE, CHALLENGE));
        // Destroying the activity ends a waiting login with vk_cancelled.
        activity.onDestroy();
        assertEquals("vk_cancelled", code(waiting[0]));
    }

    @Test
    public void siblingReceiverDecidesWhetherTheLoginMayStart() {
        start();
        Context app = activity.getApplicationContext();
        // Registered at runtime after start() removed the manifest receiver, so this receiver
        // answers the prepare broadcast.
        app.registerReceiver(new VkAuthCoordinationReceiver(), new IntentFilter(PREPARE));
        // A login waiting in the sibling (here: this very process) refuses the new one.
        Object[] reply = call("authorize", flow(STATE, CHALLENGE));
        assertEquals("vk_other_login_active", code(reply[0]));

        // With nothing pending the receiver answers OK and turns the redirect activity off; another
        // action is refused.
        int[] results = new int[2];
        String[] actions = {PREPARE, "other"};
        app.registerReceiver(new VkAuthCoordinationReceiver(), new IntentFilter("other"));
        // Switched on first, so the DISABLED check at the end shows the receiver turned it off.
        activity.getPackageManager().setComponentEnabledSetting(REDIRECT, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        for (int i = 0; i < 2; i++) {
            int index = i;
            // The initial result code 7 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so each
            // final code must have been set by the receiver.
            app.sendOrderedBroadcast(new Intent(actions[i]), null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    results[index] = getResultCode();
                }
            }, null, 7, null, null);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, results[0]);
        assertEquals(Activity.RESULT_CANCELED, results[1]);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, redirectState());
    }
}
