/*
 * Runs once VK reports the end of a sign-in. It checks the returned authorization code and device
 * id, then either fails the pending request through the controller or delivers both values to the
 * waiting channel handler. The success path repeats the controller's own cleanup before it
 * replies: it takes the callback, clears the pending flag, cancels the timeout and disables the
 * redirect activity. Because of that shared cleanup, whichever path runs first is the only one
 * that answers the handler.
 */
package app.vkauth;

import app.flutter.channels.ChannelResultHandler;

import android.content.ComponentName;

import com.vk.id.auth.AuthCodeData;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import ru.elrero.elrero_mobile.MainActivity;

public final class AuthCompletionTask implements Runnable {
    public final AuthCodeData authCodeData;
    public final boolean authorized;
    public final VkAuthController controller;

    public AuthCompletionTask(boolean authorized, AuthCodeData authCodeData, VkAuthController vkAuthController) {
        this.authorized = authorized;
        this.authCodeData = authCodeData;
        this.controller = vkAuthController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChannelResultHandler channelResultHandler;
        boolean authorized = this.authorized;
        AuthCodeData authCodeData = this.authCodeData;
        VkAuthController vkAuthController = this.controller;
        // Any failed check ends the request with an error. A non-authorized result fails, and so
        // does a blank code or device id. A 4097-character code or a 1025-character device id also
        // fails, while exactly 4096 and 1024 characters pass.
        if (!authorized || StringsKt.isBlank(authCodeData.getCode()) || authCodeData.getCode().length() > 4096 || StringsKt.isBlank(authCodeData.getDeviceId()) || authCodeData.getDeviceId().length() > 1024) {
            VkAuthController.sentinel.getClass();
            vkAuthController.finishWithError("vk_invalid_result", "VK не подтвердил вход.");
            return;
        }
        // Taking and nulling the callback before anything else means a later timeout or error call
        // finds null and sends no second reply.
        channelResultHandler = vkAuthController.callback;
        vkAuthController.callback = null;
        VkAuthController.resultPending = false;
        // Cancelling the timeout task stops it from firing after the success has already been
        // delivered.
        vkAuthController.mainHandler.removeCallbacks(vkAuthController.timeoutTask);
        MainActivity mainActivity = vkAuthController.activity;
        mainActivity.getClass();
        // Disable the VK redirect activity without killing the app
        mainActivity.getPackageManager().setComponentEnabledSetting(new ComponentName(mainActivity.getPackageName(), "com.vk.id.internal.auth.RedirectUriReceiverActivity"), 2, 1);
        // The callback is null when the request was already answered, for example by the timeout,
        // so nothing is sent then.
        if (channelResultHandler != null) {
            channelResultHandler.sendSuccess(MapsKt.mapOf(new Pair("code", authCodeData.getCode()), new Pair("deviceId", authCodeData.getDeviceId())));
        }
    }
}
