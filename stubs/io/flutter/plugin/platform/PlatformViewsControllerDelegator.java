/*
 * Stand-in for the Flutter engine embedding's platform views controller. No native views are
 * drawn here: it keeps a record of each created view (type, layer, size, offset, direction,
 * touches, focus) by id, hands out texture ids in order, and refuses ids it does not know or
 * already has.
 */
package io.flutter.plugin.platform;

import app.flutter.channels.PlatformViewHandler;
import app.flutter.channels.w;
import app.flutter.channels.x_2;
import app.flutter.channels.y_2;
import app.flutter.channels.z_2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformViewsControllerDelegator implements PlatformViewHandler {
    /** A platform view as the controller knows it. */
    public static final class View {
        public final String type;
        public final String layer;
        public double width;
        public double height;
        public double top;
        public double left;
        public int direction;
        public int touches;
        public boolean focused = true;

        View(w request, String layer) {
            this.type = request.viewType;
            this.layer = layer;
            this.width = request.logicalWidth;
            this.height = request.logicalHeight;
            this.direction = request.direction;
        }
    }

    public final Map<Integer, View> views = new LinkedHashMap<>();
    public boolean hcppEnabled;
    public boolean synchronizeToNativeViewHierarchy = true;
    private long nextTextureId;

    private void add(w request, String layer) {
        if (views.containsKey(request.viewId)) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + request.viewId);
        }
        views.put(request.viewId, new View(request, layer));
    }

    private View view(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            throw new IllegalStateException("Unknown platform view id: " + viewId);
        }
        return view;
    }

    @Override
    public void clearFocus(int viewId) {
        view(viewId).focused = false;
    }

    @Override
    public void createForPlatformViewLayer(w request) {
        add(request, "platformView");
    }

    @Override
    public long createForTextureLayer(w request) {
        add(request, "texture");
        return nextTextureId++;
    }

    @Override
    public void createPlatformViewHcpp(w request) {
        add(request, "hcpp");
    }

    @Override
    public void dispose(int viewId) {
        view(viewId);
        views.remove(viewId);
    }

    @Override
    public boolean isHcppEnabled() {
        return hcppEnabled;
    }

    @Override
    public void offset(int viewId, double top, double left) {
        View view = view(viewId);
        view.top = top;
        view.left = left;
    }

    @Override
    public void onTouch(x_2 request) {
        view(request.viewId).touches++;
    }

    @Override
    public void resize(z_2 request, y_2 callback) {
        View view = view(request.viewId);
        view.width = request.newLogicalWidth;
        view.height = request.newLogicalHeight;
        Map<String, Object> size = new HashMap<>();
        size.put("width", view.width);
        size.put("height", view.height);
        callback.c(size);
    }

    @Override
    public void setDirection(int viewId, int direction) {
        view(viewId).direction = direction;
    }

    @Override
    public void synchronizeToNativeViewHierarchy(boolean value) {
        synchronizeToNativeViewHierarchy = value;
    }
}
