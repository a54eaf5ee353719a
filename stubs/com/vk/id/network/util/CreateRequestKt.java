/* Stand-in for the VK ID SDK's request helpers: form fields and response bodies. */
package com.vk.id.network.util;

import com.vk.id.network.http.HttpResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class CreateRequestKt {
    private CreateRequestKt() {
    }

    /** One form field as key=value, form-encoded. */
    public static Object a(Map.Entry entry) {
        return URLEncoder.encode(String.valueOf(entry.getKey()), StandardCharsets.UTF_8) + "="
                + URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8);
    }

    /** The body of a response. */
    public static Object b(HttpResponse response) {
        return response.body;
    }
}
