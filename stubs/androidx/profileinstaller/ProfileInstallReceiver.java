/*
 * Stand-in for AndroidX profileinstaller's ProfileInstallReceiver. An ordered broadcast asks it to
 * install the app's baseline profile (the asset dexopt/baseline.prof, copied into the app's files)
 * or to write or delete the skip marker file; the outcome goes through the app's NativeBridge in
 * its profile-install role, which logs it and sets this receiver's result code.
 */
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bridge.NativeBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProfileInstallReceiver extends BroadcastReceiver {
    public static final String ACTION_INSTALL_PROFILE = "androidx.profileinstaller.action.INSTALL_PROFILE";
    public static final String ACTION_SKIP_FILE = "androidx.profileinstaller.action.SKIP_FILE";
    public static final String EXTRA_SKIP_FILE_OPERATION = "EXTRA_SKIP_FILE_OPERATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        NativeBridge callback = new NativeBridge(this);
        File dir = new File(context.getFilesDir(), "profileinstaller");
        if (ACTION_SKIP_FILE.equals(intent.getAction())) {
            File skip = new File(dir, "skip");
            if ("WRITE_SKIP_FILE".equals(intent.getStringExtra(EXTRA_SKIP_FILE_OPERATION))) {
                try {
                    dir.mkdirs();
                    new FileOutputStream(skip).close();
                    callback.reportInstallResult(10, null);
                } catch (IOException e) {
                    callback.reportInstallResult(7, e);
                }
            } else {
                skip.delete();
                callback.reportInstallResult(11, null);
            }
        } else if (ACTION_INSTALL_PROFILE.equals(intent.getAction())) {
            try (InputStream in = context.getAssets().open("dexopt/baseline.prof")) {
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(dir, "primary.prof"))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                callback.reportInstallResult(1, null);
            } catch (java.io.FileNotFoundException e) {
                callback.reportInstallResult(6, e);
            } catch (IOException e) {
                callback.reportInstallResult(7, e);
            }
        }
    }
}
