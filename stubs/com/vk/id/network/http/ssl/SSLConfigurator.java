/* Stand-in for the VK ID SDK's SSL setup: supplies the platform's default socket factory. */
package com.vk.id.network.http.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public final class SSLConfigurator {
    public static Object a(SSLConfigurator configurator) {
        try {
            return SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
