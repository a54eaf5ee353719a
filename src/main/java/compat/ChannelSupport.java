/*
 * Channel steps of the order notifications that NativeBridge runs beside NotificationHelper: the
 * orders channel shows a badge, and findChannel looks it up by its id.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class ChannelSupport {
    public static void setUpChannel(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static NotificationChannel findChannel(NotificationManager manager) {
        return manager.getNotificationChannel("driver_orders");
    }
}
