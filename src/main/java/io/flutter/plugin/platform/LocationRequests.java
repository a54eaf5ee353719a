/*
 * The app's outlined LocationRequest.Builder calls for location updates from API 31: high
 * accuracy, updates at any distance and no batching delay.
 */
package io.flutter.plugin.platform;

import android.location.LocationRequest;

public abstract class LocationRequests {
    /** Marks the start of a builder chain; nothing to prepare. */
    public static void begin() {
    }

    public static LocationRequest.Builder newBuilder(long intervalMillis) {
        return new LocationRequest.Builder(intervalMillis);
    }

    public static LocationRequest.Builder highAccuracy(LocationRequest.Builder builder) {
        return builder.setQuality(LocationRequest.QUALITY_HIGH_ACCURACY);
    }

    public static LocationRequest.Builder anyDistance(LocationRequest.Builder builder) {
        return builder.setMinUpdateDistanceMeters(0.0f);
    }

    public static LocationRequest.Builder noBatching(LocationRequest.Builder builder) {
        return builder.setMaxUpdateDelayMillis(0L);
    }
}
