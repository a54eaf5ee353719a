/*
 * Static helpers that pass enter and exit animation resources to
 * Activity.overrideActivityTransition with override type 1.
 */
package app.flutter.channels;

import android.app.Activity;

import com.vk.id.captcha.web.VKCaptchaWebViewActivity;

/** Overrides the closing transition of an activity or of the captcha screen ([VKCaptchaWebViewActivity]). */
public abstract class ActivityTransitions {

    public static void overrideActivityTransition(Activity activity, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(1, enterAnim, exitAnim);
    }

    /**
     * Makes the same call as the general overload, for a parameter typed as the captcha activity.
     */
    public static void overrideCaptchaTransition(VKCaptchaWebViewActivity activity, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(1, enterAnim, exitAnim);
    }
}
