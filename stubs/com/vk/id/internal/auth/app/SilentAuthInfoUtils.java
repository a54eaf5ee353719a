/* Stand-in for the VK ID SDK's silent-auth helpers: formats a digest as hex. */
package com.vk.id.internal.auth.app;

public final class SilentAuthInfoUtils {
    private SilentAuthInfoUtils() {
    }

    public static Object a(byte[] digest) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
