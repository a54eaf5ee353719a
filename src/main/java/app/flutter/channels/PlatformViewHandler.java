/*
 * Declares what a platform-view handler must provide, mostly keyed by integer view id: creating
 * views for texture, layer or Hcpp use, touch, resize with a y_2 callback, offset, direction,
 * focus, disposal and the Hcpp flag.
 */
package app.flutter.channels;

import app.flutter.channels.w;
import app.flutter.channels.x_2;
import app.flutter.channels.y_2;
import app.flutter.channels.z_2;

public interface PlatformViewHandler {
    void clearFocus(int viewId);
    void createForPlatformViewLayer(w request);
    long createForTextureLayer(w request);
    void createPlatformViewHcpp(w request);
    void dispose(int viewId);
    boolean isHcppEnabled();
    void offset(int viewId, double top, double left);
    void onTouch(x_2 request);
    void resize(z_2 request, y_2 callback);
    void setDirection(int viewId, int direction);
    void synchronizeToNativeViewHierarchy(boolean value);
}
