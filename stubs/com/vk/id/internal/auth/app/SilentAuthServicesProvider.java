/* Stand-in for the VK ID SDK's finder of installed silent-auth providers. */
package com.vk.id.internal.auth.app;

import android.content.pm.ResolveInfo;

import java.util.List;

import kotlin.Unit;

public final class SilentAuthServicesProvider {
    /** The package name of a provider. */
    public static Object a(VkAuthProviderInfo info) {
        return info.packageName;
    }

    /** Adds the provider a resolved service or activity stands for to the list. */
    @SuppressWarnings("unchecked")
    public static Unit c(SilentAuthServicesProvider provider, List out, ResolveInfo info) {
        if (info.serviceInfo != null) {
            out.add(new VkAuthProviderInfo(info.serviceInfo.packageName, info.serviceInfo.name));
        } else if (info.activityInfo != null) {
            out.add(new VkAuthProviderInfo(info.activityInfo.packageName, info.activityInfo.name));
        }
        return Unit.INSTANCE;
    }
}
