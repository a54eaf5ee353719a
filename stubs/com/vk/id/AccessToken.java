/* Stand-in for the VK ID SDK's access token, handed to VKIDAuthCallback.onAuth. */
package com.vk.id;

public final class AccessToken {
    public final String token;

    public AccessToken(String token) {
        this.token = token;
    }
}
