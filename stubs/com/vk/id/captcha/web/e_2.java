/* Stand-in for the VK ID SDK's captcha page bridge: a message from the page ends the captcha screen. */
package com.vk.id.captcha.web;

import org.json.JSONObject;

public final class e_2 {
    public final VKCaptchaWebViewActivity activity;

    public e_2(VKCaptchaWebViewActivity activity) {
        this.activity = activity;
    }

    /** A message with a token solves the captcha; any other message ends it with an error. */
    public static void b(JSONObject message, e_2 bridge) {
        String token = message.optString("token");
        if (token.isEmpty()) {
            VKCaptchaWebViewActivity.fail(bridge.activity, message.optString("error", "no token"));
        } else {
            VKCaptchaWebViewActivity.k(bridge.activity, token);
        }
    }
}
