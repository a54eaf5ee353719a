/* Stand-in for the VK ID SDK's start-auth step of AuthActivity: opens the sign-in page in the browser tab, logging a failure. */
package com.vk.id.internal.auth;

import kotlin.Unit;

import m.i_2;

public final class AuthActivity$handleStartAuth$1 {
    private AuthActivity$handleStartAuth$1() {
    }

    public static Unit a(Throwable error) {
        return AuthActivity.logFailure("start auth failed", error);
    }

    /** Opens the activity's sign-in page with the tab intent. */
    public static Unit b(AuthActivity activity, i_2 tab) {
        tab.launchUrl(activity, activity.authUri);
        return Unit.INSTANCE;
    }
}
