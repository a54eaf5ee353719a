/* Stand-in for the VK ID SDK's captcha result delivery: hands the collected results to the callback. */
package com.vk.id.captcha.c;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class f_2 {
    private f_2() {
    }

    /** The callback is taken as a Kotlin function of the result list; other callbacks get nothing. */
    @SuppressWarnings("unchecked")
    public static void a(Object callback, ArrayList results) {
        if (callback instanceof Function1) {
            ((Function1) callback).invoke(new ArrayList(results));
        }
    }
}
