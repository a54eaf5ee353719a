/* Stand-in for the Tracer crash SDK's app info: package and version of the host app. */
package tracer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {
    public final String packageName;
    public final String versionName;
    public final long versionCode;

    public AppInfo(String packageName, String versionName, long versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public static AppInfo of(Context context) {
        String name = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(name, 0);
            return new AppInfo(name, info.versionName, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return new AppInfo(name, null, 0);
        }
    }
}
