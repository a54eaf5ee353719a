/* Stand-in for MapLibre's offline manager (no native side here): its file source and the callbacks the app's
 * tasks call. */
package org.maplibre.android.offline;

import org.maplibre.android.storage.FileSource;

public class OfflineManager {
    public final FileSource a;

    public OfflineManager(FileSource fileSource) {
        this.a = fileSource;
    }

    public interface MergeOfflineRegionsCallback {
        void onMerge(OfflineRegion[] regions);

        void onError(String error);
    }

    public interface GetOfflineRegionCallback {
        void onRegion(OfflineRegion region);

        void onRegionNotFound();

        void onError(String error);
    }
}
