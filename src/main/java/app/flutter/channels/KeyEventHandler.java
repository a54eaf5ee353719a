/*
 * One class serves three roles, and the type held in delegate depends on the method used. c reads
 * a handled flag from a JSON reply, a tests a view against an array of view classes, and d serves
 * read and write calls through NativeBridge.
 */
package app.flutter.channels;

import android.util.Log;
import android.view.View;

import app.flutter.channels.h_2;
import app.flutter.channels.y_2;

import app.bridge.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

import ru.elrero.elrero_mobile.MainActivity;

public final class KeyEventHandler implements b3.c, y_2, h3.b_2, b3.m_2 {
  @Override
  public void c(Object reply) {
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
    g6.a_2 flutterKeyEventHandler = (g6.a_2) outer.delegate;
    flutterKeyEventHandler.c(isEventHandled);
  }

  public final Object delegate;

  public KeyEventHandler(Object delegate) {
    this.delegate = delegate;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean a(View view) {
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
  public void d(h_2 call, ChannelResultHandler result) {
    NativeBridge bridge = (NativeBridge) this.delegate;
    int operation = MainActivity.stable;
    call.getClass();
    try {
      String key = (String) call.e("key");
      // A missing key throws here and is caught below, so the caller gets the error reply instead
      // of an exception.
      if (key == null) {
        throw new IllegalArgumentException("Missing account");
      }
      String method = (String) call.d;
      switch (method) {
        case "read":
          result.sendSuccess(bridge.readEncrypted(key));
          return;
        case "write":
          String payload = (String) call.e("value");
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
