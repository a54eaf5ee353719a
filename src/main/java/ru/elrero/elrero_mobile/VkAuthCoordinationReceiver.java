/*
 * Answers a broadcast whose action equals the prepare-callback action. A wrong
 * action, or an auth result still pending in VkAuthController, gets RESULT_CANCELED with nothing
 * changed; otherwise the redirect receiver activity is disabled and RESULT_OK is set for the
 * sender.
 */
package ru.elrero.elrero_mobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.vkauth.Sentinel;
import app.vkauth.VkAuthController;

import kotlin.jvm.internal.Intrinsics;

/**
 * Disables the VK ID redirect receiver component unless a VK auth result is pending.
 */
public final class VkAuthCoordinationReceiver extends BroadcastReceiver {
    public static final int stable;

    static {
        stable = 0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        if (!Intrinsics.areEqual(
                intent.getAction(),
                "ru.elrero.VK_PREPARE_CALLBACK"
        )) {
            setResultCode(Activity.RESULT_CANCELED);
            return;
        }

        Sentinel sentinel = VkAuthController.sentinel;
        // While a result is pending the redirect activity stays enabled, so that pending result
        // can still arrive.
        if (VkAuthController.resultPending) {
            setResultCode(Activity.RESULT_CANCELED);
            return;
        }

        PackageManager packages = context.getPackageManager();
        ComponentName receiver = new ComponentName(
                context.getPackageName(),
                "com.vk.id.internal.auth.RedirectUriReceiverActivity"
        );
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        packages.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
        setResultCode(Activity.RESULT_OK);
    }
}
