/* Stand-in for the VK ID SDK's record of an installed VK app that can sign in silently. */
package com.vk.id.internal.auth.app;

public final class VkAuthProviderInfo {
    public final String packageName;
    public final String activityName;

    public VkAuthProviderInfo(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }
}
