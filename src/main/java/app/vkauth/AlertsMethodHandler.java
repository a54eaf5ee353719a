/*
 * Handles alert-related method calls for the driver build only: a package name not ending in
 * .driver gets a wrong_role error before the call name is read. Each recognised name delegates to
 * the NativeBridge alerts object, or to MainActivity state for takeDestination, then replies null
 * or a value. Unknown names get the no-match reply. Any exception thrown while handling a call
 * becomes a single alerts_unavailable error.
 */
package app.vkauth;

import app.flutter.channels.ChannelResultHandler;
import app.flutter.channels.MethodCall;
import app.bridge.NativeBridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import ru.elrero.elrero_mobile.MainActivity;

public final class AlertsMethodHandler implements MethodChannel.MethodCallHandler {
    public final MainActivity activity;
    public final NativeBridge alerts;

    public AlertsMethodHandler(MainActivity activity, NativeBridge alerts) {
        this.activity = activity;
        this.alerts = alerts;
    }

    @Override
    public final void onMethodCall(MethodCall call, ChannelResultHandler result) {
        MainActivity mainActivity = activity;
        NativeBridge alertsManager = alerts;
        String packageName = mainActivity.getPackageName();
        if (!packageName.endsWith(".driver")) {
            result.sendError("wrong_role", "Только для водителя", null);
            return;
        }
        try {
            String method = (String) call.method;
            // This is Java's string-switch form. The hash picks the case, and equals guards
            // against a different name with the same hash, which breaks to the no-match reply.
            switch (method.hashCode()) {
                case 1731204243:
                    if (!method.equals("overlaySettings")) {
                        break;
                    } else {
                        Activity hostActivity = (Activity) alertsManager.target;
                        // The overlay permission screen opens only when the bridge also reports a
                        // driver app. The call replies null either way.
                        if (alertsManager.isDriverApp()) {
                            StringBuilder sb = new StringBuilder("package:");
                            String hostPackage = hostActivity.getPackageName();
                            hostActivity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(sb.append(hostPackage).toString())));
                        }
                        result.sendSuccess(null);
                        return;
                    }
                case -838846263:
                    if (!method.equals("update")) {
                        break;
                    } else {
                        // Arguments that are not a map, including none at all, are replaced by a
                        // default map before showOrderNotification is called.
                        Object arguments = call.arguments;
                        Map map = (Map) (arguments instanceof Map ? arguments : null);
                        if (map == null) {
                            map = kotlin.collections.MapsKt.emptyMap();
                        }
                        alertsManager.showOrderNotification(map);
                        result.sendSuccess(null);
                        return;
                    }
                case 94746189:
                    if (!method.equals("clear")) {
                        break;
                    } else {
                        if (alertsManager.isDriverApp()) {
                            // Cancels notification IDs 1702 and 1703 together. When the bridge
                            // reports no driver app, it only replies null.
                            alertsManager.getNotificationManager().cancel(1702);
                            alertsManager.getNotificationManager().cancel(1703);
                        }
                        result.sendSuccess(null);
                        return;
                    }
                case 343895303:
                    if (!method.equals("takeDestination")) {
                        break;
                    } else {
                        // Hands over the pending destination once. The field and the
                        // driverDestination intent extra are both cleared, so an immediate second
                        // call replies null.
                        String destination = mainActivity.pendingDestination;
                        mainActivity.pendingDestination = null;
                        mainActivity.getIntent().removeExtra("driverDestination");
                        result.sendSuccess(destination);
                        return;
                    }
                case 476295833:
                    if (!method.equals("requestNotifications")) {
                        break;
                    } else {
                        alertsManager.requestNotificationPermission();
                        result.sendSuccess(null);
                        return;
                    }
                case 1133704324:
                    if (!method.equals("permissions")) {
                        break;
                    } else {
                        result.sendSuccess(alertsManager.getNotificationPermissions());
                        return;
                    }
                default:
                    break;
            }
            result.sendNotImplemented();
        } catch (Exception unused) {
            result.sendError("alerts_unavailable", "Не удалось настроить уведомления", null);
        }
    }
}
