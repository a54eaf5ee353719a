/* Stand-in for the VK ID SDK's auth result handler: reports an error of the sign-in to the instance's kept callback. */
package com.vk.id;

import com.vk.id.internal.di.VKIDDeps;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AuthResultHandler {
    public final VKID vkid;
    public final VKIDDeps deps;

    public AuthResultHandler(VKID vkid, VKIDDeps deps) {
        this.vkid = vkid;
        this.deps = deps;
    }

    /** Fails the kept request with the error, then runs the completion. */
    public static Unit a(AuthResultHandler handler, Function0 onDone, Throwable error) {
        handler.vkid.fail(new VKIDAuthFail.FailedApiCall(String.valueOf(error.getMessage()), error));
        onDone.invoke();
        return Unit.INSTANCE;
    }
}
