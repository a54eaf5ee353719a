/*
 * Starts a VK ID login after an ordered broadcast returns RESULT_OK. It turns on the SDK's
 * redirect activity, initialises VKID at most once under a shared lock, and then authorizes with
 * the stored state and code challenge. Failures end the flow through owner.finishWithError.
 */
package app.vkauth

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import com.vk.id.VKID
import com.vk.id.auth.VKIDAuthParams

class VkLoginReceiver(
    val owner: VkAuthController,
    val state: String,
    val codeChallenge: String,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // With no controller callback left to deliver a result to, the broadcast is ignored.
        if (owner.callback == null) return
        // Any result code other than RESULT_OK ends the flow with vk_other_login_active.
        if (resultCode != Activity.RESULT_OK) {
            owner.finishWithError(
                "vk_other_login_active",
                "Завершите вход в другом приложении ДЕМОАПП.",
            )
            return
        }
        // Builder properties shadow the receiver's own inside the params block
        val capturedState = state
        val capturedChallenge = codeChallenge
        try {
            val activity = owner.activity
            // Enables the redirect activity component before authorizing, without killing the app
            // process.
            activity.packageManager.setComponentEnabledSetting(
                ComponentName(
                    activity.packageName,
                    "com.vk.id.internal.auth.RedirectUriReceiverActivity",
                ),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP,
            )
            // Checking and setting redirectPending under the sentinel lock means concurrent
            // receivers can't both call VKID.init.
            synchronized(VkAuthController.sentinel) {
                if (!VkAuthController.redirectPending) {
                    VKID.init(activity.applicationContext)
                    VkAuthController.redirectPending = true
                }
            }
            VKID.instance.authorize(
                activity,
                AuthCallbackAdapter(owner),
                VKIDAuthParams {
                    state = capturedState
                    codeChallenge = capturedChallenge
                    scopes = setOf("phone")
                    useOAuthProviderIfPossible = true
                },
            )
        } catch (ex: Exception) {
            // An exception from enabling the component, from init or from authorize ends the flow
            // with vk_unavailable.
            owner.finishWithError("vk_unavailable", "Не удалось открыть вход через VK.")
        }
    }
}
