/*
 * One class serves three roles, and the type held in delegate depends on the method used. reply
 * reads a handled flag from a JSON reply, run tests a view against an array of view classes, and
 * onMethodCall serves read and write calls through NativeBridge.
 */
package app.flutter.channels;

import android.util.Log;
import android.view.View;

import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.util.ViewUtils;

import app.bridge.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyEventHandler implements BasicMessageChannel.Reply, ResizeCallback, ViewUtils.ViewVisitor, MethodChannel.MethodCallHandler {
  @Override
  public void reply(Object reply) {
    // Here delegate is another KeyEventHandler whose own delegate receives the flag, and a null
    // reply or malformed JSON reports false.
    KeyEventHandler outer = (KeyEventHandler) delegate;
    boolean isEventHandled = false;
    if (reply != null) {
      try {
        JSONObject replyJSON = (JSONObject) reply;
        isEventHandled = replyJSON.getBoolean("handled");
      } catch (JSONException e) {
        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
      }
    }
    KeyEventChannel.EventResponseHandler flutterKeyEventHandler = (KeyEventChannel.EventResponseHandler) outer.delegate;
    flutterKeyEventHandler.onFrameworkResponse(isEventHandled);
  }

  public final Object delegate;

  public KeyEventHandler(Object delegate) {
    this.delegate = delegate;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean run(View view) {
    // Returns true as soon as the view is an instance of any listed class, subclasses included,
    // and an empty array gives false.
    Class<? extends View>[] viewClasses = (Class<? extends View>[]) delegate;
    for (Class<? extends View> viewClass : viewClasses) {
      if (viewClass.isInstance(view)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onMethodCall(MethodCall call, ChannelResultHandler result) {
    NativeBridge bridge = (NativeBridge) this.delegate;
    call.getClass();
    try {
      String key = (String) call.argument("key");
      // A missing key throws here and is caught below, so the caller gets the error reply instead
      // of an exception.
      if (key == null) {
        throw new IllegalArgumentException("Missing account");
      }
      String method = (String) call.method;
      switch (method) {
        case "read":
          result.sendSuccess(bridge.readEncrypted(key));
          return;
        case "write":
          String payload = (String) call.argument("value");
          // A null value is stored as the text {}.
          bridge.writeEncrypted(key, payload != null ? payload : "{}");
          result.sendSuccess(null);
          return;
        default:
          result.sendNotImplemented();
      }
    } catch (Exception e) {
      // Any exception from either branch ends in this one error code and message.
      result.sendError("private_store_unavailable", "Не удалось сохранить черновик", null);
    }
  }
}
