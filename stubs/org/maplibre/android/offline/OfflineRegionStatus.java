/* Stand-in for MapLibre's offline region status: download state and resource counts. */
package org.maplibre.android.offline;

public class OfflineRegionStatus {
    public final int downloadState;
    public final long completedResourceCount;
    public final long requiredResourceCount;

    public OfflineRegionStatus(int downloadState, long completedResourceCount, long requiredResourceCount) {
        this.downloadState = downloadState;
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
    }
}
