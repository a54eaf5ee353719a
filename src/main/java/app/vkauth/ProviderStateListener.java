/*
 * Listens to location provider events for one request generation. It ignores every callback once
 * MainActivity's generation has moved on or its location sink is gone. Fixes go to emitLocation,
 * and provider on or off changes refresh the published diagnostics.
 */
package app.vkauth;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import io.flutter.plugin.common.EventChannel;

import ru.elrero.elrero_mobile.MainActivity;

public final class ProviderStateListener implements LocationListener {
    public final MainActivity activity;
    public final long requestId;

    public ProviderStateListener(long requestId, MainActivity mainActivity) {
        this.requestId = requestId;
        this.activity = mainActivity;
    }

    public final boolean isCurrentRequest() {
        MainActivity mainActivity = this.activity;
        if (this.requestId != mainActivity.generation || mainActivity.locationSink == null) {
            return false;
        }
        return true;
    }

    @Override // android.location.LocationListener
    public final void onLocationChanged(Location location) {
        if (isCurrentRequest()) {
            this.activity.emitLocation(location);
        }
    }

    @Override // android.location.LocationListener
    public final void onProviderDisabled(String provider) {
        if (isCurrentRequest()) {
            // Turning off gps resets the satellite figures. The sink is told disabled only if
            // location as a whole is now off, so losing one provider while another still works
            // raises no error.
            if (provider.equals("gps")) {
                this.activity.resetSatelliteState();
            }
            this.activity.pushDiagnostics();
            LocationManager locationManager = this.activity.locationManager;
            if (!this.activity.isLocationServiceEnabled(locationManager)) {
                EventChannel.EventSink sink = this.activity.locationSink;
                if (sink != null) {
                    sink.error("disabled", "Местоположение выключено");
                }
            }
        }
    }

    @Override // android.location.LocationListener
    public final void onProviderEnabled(String provider) {
        if (isCurrentRequest()) {
            // A newly enabled provider gets an immediate location request before diagnostics are
            // pushed.
            this.activity.requestCurrentLocation(provider);
            this.activity.pushDiagnostics();
        }
    }

    @Override // android.location.LocationListener
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
