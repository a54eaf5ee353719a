/* Stand-in for the VK ID SDK's captcha page client: a load error ends the captcha screen. */
package com.vk.id.captcha.web;

import android.webkit.WebResourceError;
import android.webkit.WebViewClient;

public final class g_2 extends WebViewClient {
    public final VKCaptchaWebViewActivity activity;

    public g_2(VKCaptchaWebViewActivity activity) {
        this.activity = activity;
    }

    public static void c(g_2 client, WebResourceError error) {
        VKCaptchaWebViewActivity.fail(client.activity, String.valueOf(error.getDescription()));
    }
}
