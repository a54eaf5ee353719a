/* Stand-in for the Tracer crash SDK's build info: the device's make, model and Android version. */
package build;

import android.os.Build;

public final class BuildInfo {
    public static final BuildInfo CURRENT = new BuildInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT);

    public final String manufacturer;
    public final String model;
    public final String release;
    public final int sdk;

    public BuildInfo(String manufacturer, String model, String release, int sdk) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.release = release;
        this.sdk = sdk;
    }
}
