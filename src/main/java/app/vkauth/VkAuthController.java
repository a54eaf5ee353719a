/*
 * Tracks one VK sign-in request at a time: the Flutter channel handler waiting for the answer, a
 * main-thread Handler, and a timeout task scheduled on it. finishWithError ends the request with
 * an error, and AuthCompletionTask ends it with a success using the same steps. Clearing the
 * callback first is what keeps each request to a single reply.
 */
package app.vkauth;

import app.flutter.channels.ChannelResultHandler;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import kotlin.text.Regex;

import ru.elrero.elrero_mobile.MainActivity;

public final class VkAuthController {
    public static final Sentinel sentinel = new Sentinel();
    /**
     * This flag is static and volatile, so it is shared by every instance and its writes are
     * visible to other threads.
     */
    public static volatile boolean resultPending = false;
    public static boolean redirectPending;
    /**
     * The pattern matches exactly 43 characters drawn from letters, digits, underscore and hyphen.
     */
    public static final Regex codePattern = new Regex("^[A-Za-z0-9_-]{43}$");
    public ChannelResultHandler callback;
    public final MainActivity activity;
    public final Handler mainHandler;
    public final DelayedResultTask timeoutTask;

    public VkAuthController(MainActivity mainActivity) {
        mainActivity.getClass();
        this.activity = mainActivity;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.timeoutTask = new DelayedResultTask(this, 0);
    }

    /**
     * A second call finds the callback already null. It still cancels the timeout and disables the
     * redirect component again, but it sends nothing.
     */
    public final void finishWithError(String code, String message) {
        ChannelResultHandler channelResultHandler;
        channelResultHandler = this.callback;
        this.callback = null;
        resultPending = false;
        this.mainHandler.removeCallbacks(this.timeoutTask);
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        // Disable the VK redirect activity without killing the app
        mainActivity.getPackageManager().setComponentEnabledSetting(new ComponentName(mainActivity.getPackageName(), "com.vk.id.internal.auth.RedirectUriReceiverActivity"), 2, 1);
        if (channelResultHandler != null) {
            channelResultHandler.sendError(code, message, null);
        }
    }
}
