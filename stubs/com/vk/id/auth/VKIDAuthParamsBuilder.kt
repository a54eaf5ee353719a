/* Stand-in for the VK ID SDK's VKIDAuthParams { ... } builder function. */
package com.vk.id.auth

fun VKIDAuthParams(initializer: VKIDAuthParams.Builder.() -> Unit): VKIDAuthParams =
    VKIDAuthParams.Builder().apply(initializer).build()
