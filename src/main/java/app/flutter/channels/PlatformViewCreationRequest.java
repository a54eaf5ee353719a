/*
 * A platform view create request as the "flutter/platform_views" channel receives it: the view id,
 * its registered type, its logical size, the layout direction and the encoded creation parameters.
 */
package app.flutter.channels;

public final class PlatformViewCreationRequest {
    public final int viewId;
    public final String viewType;
    public final double logicalWidth;
    public final double logicalHeight;
    public final int direction;
    public final byte[] params;

    public PlatformViewCreationRequest(int viewId, String viewType, double logicalWidth, double logicalHeight, int direction, byte[] params) {
        this.viewId = viewId;
        this.viewType = viewType;
        this.logicalWidth = logicalWidth;
        this.logicalHeight = logicalHeight;
        this.direction = direction;
        this.params = params;
    }
}
