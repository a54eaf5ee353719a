/*
 * Holds the VkAuthController that VK's sign-in callbacks are meant to report back to.
 */
package app.vkauth;

import com.vk.id.auth.VKIDAuthCallback;

public final class AuthCallbackAdapter implements VKIDAuthCallback {
    public final VkAuthController controller;

    public AuthCallbackAdapter(VkAuthController vkAuthController) {
        this.controller = vkAuthController;
    }
}
