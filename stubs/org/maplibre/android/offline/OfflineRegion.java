/* Stand-in for MapLibre's offline region (no native side here): its file source, a released flag and the
 * callbacks the app's tasks call. */
package org.maplibre.android.offline;

import org.maplibre.android.storage.FileSource;

public class OfflineRegion {
    public final long id;
    public final FileSource b;
    public volatile boolean released;

    public OfflineRegion(long id, FileSource fileSource) {
        this.id = id;
        this.b = fileSource;
    }

    /** Releases the region; called once it is deleted. */
    @Override
    public void finalize() {
        released = true;
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }

    public interface OfflineRegionInvalidateCallback {
        void onInvalidate();

        void onError(String error);
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionUpdateMetadataCallback {
        void onUpdate(byte[] metadata);

        void onError(String error);
    }
}
