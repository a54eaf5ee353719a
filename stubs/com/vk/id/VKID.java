/* Stand-in for the VK ID SDK's entry point (a sign-in service): init keeps one instance, authorize keeps the callback and parameters and answers nothing by itself; a redirect handed over later ends the kept request. */
package com.vk.id;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.vk.id.auth.AuthCodeData;
import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;
import com.vk.id.internal.di.VKIDDeps;

import kotlin.Unit;

public final class VKID {
    public static VKID instance;

    public final VKIDDeps deps;
    public VKIDAuthCallback callback;
    public VKIDAuthParams params;

    private VKID(Context context) {
        this.deps = new VKIDDeps(context);
    }

    public static void init(Context context) {
        instance = new VKID(context.getApplicationContext());
    }

    /** Keeps the request; the answer comes only when a redirect reaches {@link #handleRedirect}. */
    public void authorize(Activity activity, VKIDAuthCallback callback, VKIDAuthParams params) {
        this.callback = callback;
        this.params = params;
    }

    /** Ends the kept request from a redirect URI carrying code, state and device_id, or error. */
    public void handleRedirect(Uri uri) {
        VKIDAuthCallback kept = callback;
        callback = null;
        if (kept == null) {
            return;
        }
        String error = uri.getQueryParameter("error");
        if (error != null) {
            kept.onFail("access_denied".equals(error) ? new VKIDAuthFail.Canceled(error) : new VKIDAuthFail.FailedApiCall(error, null));
        } else if (params == null || !String.valueOf(params.state).equals(uri.getQueryParameter("state"))) {
            kept.onFail(new VKIDAuthFail.FailedApiCall("state mismatch", null));
        } else {
            String code = uri.getQueryParameter("code");
            String deviceId = uri.getQueryParameter("device_id");
            kept.onAuthCode(new AuthCodeData(code == null ? "" : code, deviceId == null ? "" : deviceId), true);
        }
    }

    /** Hands a failure to the kept callback, if any. */
    public void fail(VKIDAuthFail fail) {
        VKIDAuthCallback kept = callback;
        callback = null;
        if (kept != null) {
            kept.onFail(fail);
        }
    }

    /** Logs an error the SDK does not pass on. */
    public static Unit a(Throwable error) {
        Log.w("VKID", "VK ID error", error);
        return Unit.INSTANCE;
    }

    /** Supplies the API service of the dependencies. */
    public static Object b(VKIDDeps deps) {
        return deps.api;
    }

    /** Supplies the result handler that reports to this instance. */
    public static Object c(VKIDDeps deps, VKID vkid) {
        return new AuthResultHandler(vkid, deps);
    }
}
