/* Stand-in for the VK ID SDK's URL builder: one query parameter as key=value. */
package com.vk.id.network.http;

import android.net.Uri;

import java.util.Map;

public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static Object a(Map.Entry entry) {
        return Uri.encode(String.valueOf(entry.getKey())) + "=" + Uri.encode(String.valueOf(entry.getValue()));
    }
}
