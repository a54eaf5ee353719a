/*
 * Declares a smaller handler contract with a single create call and a surface-control flag.
 */
package app.flutter.channels;

import app.flutter.channels.w;
import app.flutter.channels.x_2;

public interface LegacyPlatformViewHandler {
    void clearFocus(int viewId);
    void createPlatformView(w request);
    void dispose(int viewId);
    boolean isSurfaceControlEnabled();
    void onTouch(x_2 request);
    void setDirection(int viewId, int direction);
}
