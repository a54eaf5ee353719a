/*
 * The app's outlined LocationRequest.Builder calls for location updates from API 31: high
 * accuracy, updates at any distance and no batching delay.
 */
package io.flutter.plugin.platform;

import android.location.LocationRequest;

public abstract class e_2 {
    /** Marks the start of a builder chain; nothing to prepare. */
    public static void o() {
    }

    public static LocationRequest.Builder g(long intervalMillis) {
        return new LocationRequest.Builder(intervalMillis);
    }

    public static LocationRequest.Builder h(LocationRequest.Builder builder) {
        return builder.setQuality(LocationRequest.QUALITY_HIGH_ACCURACY);
    }

    public static LocationRequest.Builder w(LocationRequest.Builder builder) {
        return builder.setMinUpdateDistanceMeters(0.0f);
    }

    public static LocationRequest.Builder z(LocationRequest.Builder builder) {
        return builder.setMaxUpdateDelayMillis(0L);
    }
}
