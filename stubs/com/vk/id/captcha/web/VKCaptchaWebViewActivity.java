/* Stand-in for the VK ID SDK's captcha web screen: ends with the solved captcha token or an error. */
package com.vk.id.captcha.web;

import android.app.Activity;
import android.content.Intent;

public class VKCaptchaWebViewActivity extends Activity {
    /** Returns the solved token to the caller and closes. */
    public static void k(VKCaptchaWebViewActivity activity, String token) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("token", token));
        activity.finish();
    }

    /** Returns an error to the caller and closes. */
    public static void fail(VKCaptchaWebViewActivity activity, String error) {
        activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("error", error));
        activity.finish();
    }
}
