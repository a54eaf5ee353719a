/*
 * Handler of an engine channel whose kind selects what owner is: kind 6 serves
 * "flutter/platform_views" for a PlatformViewsBridge, passing each call to the bridge's
 * PlatformViewHandler; kind 9 serves "flutter/restoration" for a RestorationChannel, keeping the
 * data the framework puts and answering its get once the engine's data is there.
 */
package app.flutter.channels;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

/**
 * Only kind 9 is tested; every other kind takes the platform-views branch, which casts owner to
 * PlatformViewsBridge, so a mismatched owner fails with ClassCastException on the first call.
 */
public final class EngineChannelHandler implements MethodChannel.MethodCallHandler {
    public final int kind;
    public final Object owner;

    public EngineChannelHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onMethodCall(MethodCall call, ChannelResultHandler result) {
        // An engine restoration channel is built with kind 9 and a RestorationChannel owner; any
        // other kind must carry a PlatformViewsBridge.
        if (kind == 9) {
            restoration((RestorationChannel) owner, call, result);
        } else {
            // The delegator is read on each call, so a handler set on the bridge later applies
            // from the next call on.
            PlatformViewHandler handler = ((PlatformViewsBridge) owner).delegator;
            // Without a handler the engine has no platform views, and the call gets no reply.
            if (handler == null) {
                return;
            }
            // Only IllegalStateException and IllegalArgumentException become an "error" reply
            // carrying the exception message. A missing or mistyped argument throws
            // NullPointerException or ClassCastException, which leave onMethodCall unanswered. A
            // duplicate create or a repeated dispose reaches Dart as "error", as
            // EngineChannelsTest checks, so the handler reports those through one of the two
            // caught types.
            try {
                platformViews(handler, call, result);
            } catch (IllegalStateException | IllegalArgumentException e) {
                result.sendError("error", e.getMessage(), null);
            }
        }
    }

    /**
     * put overwrites the held data whatever the channel state. get marks that the framework asked,
     * then either answers now or parks the result in the channel for later.
     */
    private static void restoration(RestorationChannel channel, MethodCall call, ChannelResultHandler result) {
        switch ((String) call.method) {
            case "put":
                // The bytes are stored as received, so a put with null arguments clears the held
                // data.
                channel.restorationData = (byte[]) call.arguments;
                result.sendSuccess(null);
                return;
            case "get":
                // Set before either branch, so a get that is parked still counts as the framework
                // having asked.
                channel.dataSent = true;
                // Until the engine has its data the request waits in handler, unless restoration
                // is off, when what is held (possibly null) is sent at once.
                if (channel.dataPending || !channel.restorationAllowed) {
                    result.sendSuccess(RestorationChannel.buildRestorationMessage(channel.restorationData));
                } else {
                    // Only one waiting result is kept; a second get before the data arrives
                    // replaces the first in handler.
                    channel.handler = result;
                }
                return;
            default:
                result.sendNotImplemented();
        }
    }

    /**
     * Needs an "id" entry holding a Number; an Integer or a Long both work through intValue.
     */
    private static int id(Map<?, ?> args) {
        return ((Number) args.get("id")).intValue();
    }

    /**
     * Accepts any Number, so an integer width of 200 becomes 200.0.
     */
    private static double number(Map<?, ?> args, String key) {
        return ((Number) args.get(key)).doubleValue();
    }

    private static void platformViews(PlatformViewHandler handler, MethodCall call, ChannelResultHandler result) {
        switch ((String) call.method) {
            case "create": {
                Map<?, ?> args = (Map<?, ?>) call.arguments;
                // width and height may be absent and then default to 0, as in a hybrid create that
                // sends only id, viewType, direction and hybrid. direction is required, and params
                // may be null.
                Object width = args.get("width");
                Object height = args.get("height");
                PlatformViewCreationRequest request = new PlatformViewCreationRequest(id(args), (String) args.get("viewType"),
                        width == null ? 0 : ((Number) width).doubleValue(),
                        height == null ? 0 : ((Number) height).doubleValue(),
                        ((Number) args.get("direction")).intValue(), (byte[]) args.get("params"));
                // Boolean.TRUE.equals treats a missing or non-boolean "hybrid" as false. The first
                // matching path wins. A hybrid create goes to the platform view layer, then the
                // HCPP path if the handler enables it, and otherwise the texture layer. Only the
                // texture path replies with a value, whatever createForTextureLayer returns; the
                // test's first create gets 0L.
                if (Boolean.TRUE.equals(args.get("hybrid"))) {
                    handler.createForPlatformViewLayer(request);
                    result.sendSuccess(null);
                } else if (handler.isHcppEnabled()) {
                    handler.createPlatformViewHcpp(request);
                    result.sendSuccess(null);
                } else {
                    result.sendSuccess(handler.createForTextureLayer(request));
                }
                return;
            }
            case "dispose":
                handler.dispose(id((Map<?, ?>) call.arguments));
                result.sendSuccess(null);
                return;
            case "resize": {
                Map<?, ?> args = (Map<?, ?>) call.arguments;
                // The reply is sent only when the handler invokes the callback with the resulting
                // size, so a handler that never calls it leaves the resize unanswered.
                handler.resize(new PlatformViewResizeRequest(id(args), number(args, "width"), number(args, "height")), size -> result.sendSuccess(size));
                return;
            }
            case "offset": {
                Map<?, ?> args = (Map<?, ?>) call.arguments;
                handler.offset(id(args), number(args, "top"), number(args, "left"));
                result.sendSuccess(null);
                return;
            }
            case "touch": {
                // touch arguments form a positional list: view id, down time, event time, action
                // and pointer count. The test sends [1, 10L, 12L, 0, 1].
                List<?> args = (List<?>) call.arguments;
                handler.onTouch(new PlatformViewTouch(((Number) args.get(0)).intValue(), ((Number) args.get(1)).longValue(),
                        ((Number) args.get(2)).longValue(), ((Number) args.get(3)).intValue(),
                        ((Number) args.get(4)).intValue()));
                result.sendSuccess(null);
                return;
            }
            case "setDirection": {
                Map<?, ?> args = (Map<?, ?>) call.arguments;
                handler.setDirection(id(args), ((Number) args.get("direction")).intValue());
                result.sendSuccess(null);
                return;
            }
            case "clearFocus":
                // clearFocus receives the bare view id rather than a map.
                handler.clearFocus(((Number) call.arguments).intValue());
                result.sendSuccess(null);
                return;
            case "synchronizeToNativeViewHierarchy":
                // The argument is a bare Boolean, not a map.
                handler.synchronizeToNativeViewHierarchy((Boolean) call.arguments);
                result.sendSuccess(null);
                return;
            default:
                // Unknown methods get a not-implemented reply, which the tests' helpers see as
                // null reply bytes.
                result.sendNotImplemented();
        }
    }
}
