/*
 * Declares what a platform-view handler must provide, mostly keyed by integer view id: creating
 * views for texture, layer or Hcpp use, touch, resize with a ResizeCallback, offset, direction,
 * focus, disposal and the Hcpp flag.
 */
package app.flutter.channels;

public interface PlatformViewHandler {
    void clearFocus(int viewId);
    void createForPlatformViewLayer(PlatformViewCreationRequest request);
    long createForTextureLayer(PlatformViewCreationRequest request);
    void createPlatformViewHcpp(PlatformViewCreationRequest request);
    void dispose(int viewId);
    boolean isHcppEnabled();
    void offset(int viewId, double top, double left);
    void onTouch(PlatformViewTouch request);
    void resize(PlatformViewResizeRequest request, ResizeCallback callback);
    void setDirection(int viewId, int direction);
    void synchronizeToNativeViewHierarchy(boolean value);
}
