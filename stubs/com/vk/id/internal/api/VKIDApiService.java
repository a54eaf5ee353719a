/* Stand-in for the VK ID SDK's API service: reads its HTTP responses. */
package com.vk.id.internal.api;

import com.vk.id.network.http.HttpResponse;
import com.vk.id.network.http.ssl.SSLConfigurator;

import org.json.JSONException;
import org.json.JSONObject;

public final class VKIDApiService {
    public final SSLConfigurator ssl;

    public VKIDApiService(SSLConfigurator ssl) {
        this.ssl = ssl;
    }

    /** The body as a JSON object. */
    public static Object c(HttpResponse response) {
        try {
            return new JSONObject(response.body);
        } catch (JSONException e) {
            throw new IllegalStateException("Not a JSON body", e);
        }
    }

    /** Whether the response is a success (2xx). */
    public static Object d(HttpResponse response) {
        return response.code >= 200 && response.code < 300;
    }
}
