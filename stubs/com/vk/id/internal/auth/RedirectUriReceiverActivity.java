/* Stand-in for the VK ID SDK's redirect activity: hands the redirect URI to the VKID instance and closes. */
package com.vk.id.internal.auth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.vk.id.VKID;

public final class RedirectUriReceiverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null && VKID.instance != null) {
            VKID.instance.handleRedirect(data);
        }
        finish();
    }
}
