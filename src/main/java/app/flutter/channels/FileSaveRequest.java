/*
 * The PDF save in progress: the activity that opens the document picker, the channel result that
 * waits for the outcome and the bytes to write. clear ends the request with a save_failed error.
 */
package app.flutter.channels;

import android.app.Activity;

public final class FileSaveRequest {
    public final Activity activity;
    public ChannelResultHandler result;
    public byte[] bytes;

    public FileSaveRequest(Activity activity) {
        this.activity = activity;
    }

    public void clear() {
        ChannelResultHandler pending = result;
        result = null;
        bytes = null;
        if (pending != null) {
            pending.sendError("save_failed", "Не удалось сохранить PDF", null);
        }
    }
}
