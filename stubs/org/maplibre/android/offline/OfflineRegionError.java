/* Stand-in for MapLibre's offline region error: reason and message. */
package org.maplibre.android.offline;

public class OfflineRegionError {
    public final String reason;
    public final String message;

    public OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }
}
