/*
 * Holds the VkAuthController that VK's sign-in callbacks are meant to report back to.
 */
package app.vkauth;

import app.tasks.TaskRunnable;

import com.vk.id.AccessToken;
import com.vk.id.VKIDAuthFail;
import com.vk.id.auth.AuthCodeData;
import com.vk.id.auth.VKIDAuthCallback;

public final class AuthCallbackAdapter implements VKIDAuthCallback {
    public final VkAuthController controller;

    public AuthCallbackAdapter(VkAuthController vkAuthController) {
        this.controller = vkAuthController;
    }

    // The app asks for an authorization code, so a token instead is an invalid result.
    @Override
    public void onAuth(AccessToken accessToken) {
        controller.mainHandler.post(new DelayedResultTask(controller, 1));
    }

    @Override
    public void onAuthCode(AuthCodeData data, boolean isCompletion) {
        controller.mainHandler.post(new AuthCompletionTask(isCompletion, data, controller));
    }

    @Override
    public void onFail(VKIDAuthFail fail) {
        controller.mainHandler.post(new TaskRunnable(13, controller, fail));
    }
}
