/*
 * Stand-in for the Flutter engine embedding's platform views controller. No native views are
 * drawn here: it keeps a record of each created view (type, layer, size, offset, direction,
 * touches, focus) by id, hands out texture ids in order, and refuses ids it does not know or
 * already has.
 */
package io.flutter.plugin.platform;

import app.flutter.channels.PlatformViewHandler;
import app.flutter.channels.PlatformViewCreationRequest;
import app.flutter.channels.PlatformViewTouch;
import app.flutter.channels.ResizeCallback;
import app.flutter.channels.PlatformViewResizeRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records each platform view by id in the views map: the create methods add an entry tagged with
 * its layer and throw on an id already taken, every other call looks the id up and throws on an
 * unknown one, and texture ids count up from zero.
 */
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

        View(PlatformViewCreationRequest request, String layer) {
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

    private void add(PlatformViewCreationRequest request, String layer) {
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
    public void createForPlatformViewLayer(PlatformViewCreationRequest request) {
        add(request, "platformView");
    }

    @Override
    public long createForTextureLayer(PlatformViewCreationRequest request) {
        add(request, "texture");
        return nextTextureId++;
    }

    @Override
    public void createPlatformViewHcpp(PlatformViewCreationRequest request) {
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
    public void onTouch(PlatformViewTouch request) {
        view(request.viewId).touches++;
    }

    @Override
    public void resize(PlatformViewResizeRequest request, ResizeCallback callback) {
        View view = view(request.viewId);
        view.width = request.newLogicalWidth;
        view.height = request.newLogicalHeight;
        Map<String, Object> size = new HashMap<>();
        size.put("width", view.width);
        size.put("height", view.height);
        callback.reply(size);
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
