/*
 * Groups small static wrappers around notification, view and service platform calls, so callers
 * reach these API-level-specific methods through one place. Builders and channels are paired by
 * ID. Each builder targets the channel string that the matching create method registers, so the
 * two strings must change together.
 */
package app.vkauth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorSpace;
import android.view.View;

import io.flutter.embedding.android.FlutterView;

import ru.elrero.elrero_mobile.DriverTrackingService;
import ru.elrero.elrero_mobile.MainActivity;

public abstract class NotificationHelper {
    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /**
     * Builder for new-order alerts. Its channel ID must equal the one in createOrdersChannel, or
     * the notifications have no registered channel to go to.
     */
    public static Notification.Builder createOrdersNotificationBuilder(Context context) {
        return new Notification.Builder(context, "driver_orders");
    }

    public static Notification.Builder createTrackingNotificationBuilder(DriverTrackingService driverTrackingService) {
        return new Notification.Builder(driverTrackingService, "driver_tracking");
    }

    /**
     * Importance 2 is the platform's low level, so tracking stays quiet. createOrdersChannel uses
     * 4, the high level, for new orders.
     */
    public static NotificationChannel createTrackingChannel() {
        return new NotificationChannel("driver_tracking", "Работа на линии", 2);
    }

    public static NotificationChannel createOrdersChannel() {
        return new NotificationChannel("driver_orders", "Новые заказы", 4);
    }

    public static void setChannelLockscreenPrivate(NotificationChannel notificationChannel) {
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void enableChannelVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    public static void markImportantForAutofill(FlutterView view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void noOp() {
    }

    public static void startTrackingForegroundService(MainActivity mainActivity, Intent intent) {
        mainActivity.startForegroundService(intent);
    }
}
