/* Stand-in for the VK ID SDK's auth activity: opens the sign-in page, passes a returned redirect to VKID and logs the errors of its steps. */
package com.vk.id.internal.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vk.id.VKID;

import kotlin.Unit;

public final class AuthActivity extends Activity {
    /** The sign-in page this activity opens. */
    public Uri authUri;

    static Unit logFailure(String step, Throwable error) {
        Log.w("AuthActivity", step, error);
        return Unit.INSTANCE;
    }

    public static Unit c(Throwable error) { return logFailure("start failed", error); }
    public static Unit d(Throwable error) { return logFailure("browser failed", error); }
    public static Unit i(Throwable error) { return logFailure("provider failed", error); }
    public static Unit j(Throwable error) { return logFailure("redirect failed", error); }
    public static Unit k(Throwable error) { return logFailure("result failed", error); }
    public static Unit l(Throwable error) { return logFailure("intent failed", error); }
    public static Unit n(Throwable error) { return logFailure("finish failed", error); }

    /** Handles an intent: a redirect URI goes to VKID, then the activity closes. */
    public static Unit e(AuthActivity activity, Intent intent) {
        activity.setIntent(intent);
        Uri data = intent.getData();
        if (data != null && VKID.instance != null) {
            VKID.instance.handleRedirect(data);
        }
        activity.finish();
        return Unit.INSTANCE;
    }
}
