/*
 * Declares a smaller handler contract with a single create call and a surface-control flag.
 */
package app.flutter.channels;

public interface LegacyPlatformViewHandler {
    void clearFocus(int viewId);
    void createPlatformView(PlatformViewCreationRequest request);
    void dispose(int viewId);
    boolean isSurfaceControlEnabled();
    void onTouch(PlatformViewTouch request);
    void setDirection(int viewId, int direction);
}
