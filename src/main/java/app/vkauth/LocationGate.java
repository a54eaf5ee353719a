/*
 * Holds the state of the current observation request, which ObservationCollector and
 * CellInfoListener share. callback identifies the current request and pendingCollection its
 * scheduled collector; the collector clears both when it runs. canScan decides whether location
 * data may be read at this moment.
 */
package app.vkauth;

import app.flutter.channels.ChannelResultHandler;

import android.app.Activity;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import ru.elrero.elrero_mobile.MainActivity;

public final class LocationGate {
    public ChannelResultHandler callback;
    public boolean collecting;
    public ObservationCollector pendingCollection;
    public long lastScanMillis;
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LocationGate(MainActivity mainActivity) {
        mainActivity.getClass();
        this.activity = mainActivity;
        this.lastScanMillis = -35000L;
    }

    public final boolean canScan() {
        boolean isLocationEnabled;
        Activity activity = this.activity;
        // The activity must have window focus, must not be finishing or destroyed, and must hold
        // fine location permission (0 means granted); otherwise the result is false.
        if (activity.hasWindowFocus() && !activity.isFinishing() && !activity.isDestroyed() && activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0) {
            Object systemService = activity.getSystemService("location");
            systemService.getClass();
            LocationManager locationManager = (LocationManager) systemService;
            // From API 28 the single system location switch decides. Older versions accept either
            // the gps or the network provider being enabled.
            if (Build.VERSION.SDK_INT >= 28) {
                isLocationEnabled = locationManager.isLocationEnabled();
                return isLocationEnabled;
            } else if (!locationManager.isProviderEnabled("gps") && !locationManager.isProviderEnabled("network")) {
                return false;
            }
            return true;
        }
        return false;
    }
}
