/* Stand-in for the VK ID SDK's HTTP response: status code and body. */
package com.vk.id.network.http;

public final class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
