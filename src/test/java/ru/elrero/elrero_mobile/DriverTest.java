/*
 * Checks the driver build's native side: the alerts channel posting and cancelling the offers
 * notification, the deep link its intent produces, the notification and overlay permission
 * requests, and the location channel starting and stopping DriverTrackingService in the
 * foreground. Dart is played by DartSide, whose replies are read after the main looper runs.
 */
package ru.elrero.elrero_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Runs in the driver build (mvn -Pdriver test). */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {
    private static final String ALERTS = "ru.elrero/alerts";

    @Test
    public void offersAlertPostsNotificationWhoseIntentOpensOrders() {
        // Installed before the activity is built, as DartSide.start does; the controller is kept
        // here so later intents can be delivered with newIntent.
        keystore.AndroidKeyStoreProvider.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Granted before the update so the notification can be posted.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Collects what the app sends on the deep link channel as 'method:arguments' strings.
        List<Object> deepLinks = DartSide.listen(activity, "ru.elrero/deep_link");

        Map<String, Object> update = new HashMap<>();
        update.put("alert", "offers");
        update.put("offers", 2);
        update.put("foreground", false);
        // An offers alert while the app is in the background; update answers null and posts
        // notification 1703.
        assertNull(DartSide.callNow(activity, ALERTS, "update", update));

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1703);
        assertEquals("Есть новые заказы", shadowOf(notification).getContentTitle().toString());
        // The PendingIntent's saved intent carries the destination that tapping the notification
        // would deliver.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("orders", opened.getStringExtra("driverDestination"));

        // Delivers that intent as a tap would; the app sends open:orders to Dart and keeps the
        // destination for one takeDestination call, which returns null the second time.
        controller.newIntent(opened);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("open:orders"), deepLinks);
        assertEquals("orders", DartSide.callNow(activity, ALERTS, "takeDestination", null));
        assertNull(DartSide.callNow(activity, ALERTS, "takeDestination", null));

        // An unrecognised destination value sends no further deep link.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("driverDestination", "elsewhere"));
        assertEquals(1, deepLinks.size());

        // The same alert with the app in the foreground cancels notification 1703.
        update.put("foreground", true);
        DartSide.callNow(activity, ALERTS, "update", update);
        assertNull(shadowOf(manager).getNotification(1703));
    }

    @Test
    public void alertsPermissionsAndRequests() {
        MainActivity activity = DartSide.start();
        // Without POST_NOTIFICATIONS the notifications flag is false and the request goes through
        // the permission dialog with request code 602.
        Map<?, ?> permissions = (Map<?, ?>) DartSide.callNow(activity, ALERTS, "permissions", null);
        assertEquals(false, permissions.get("notifications"));
        assertNull(DartSide.callNow(activity, ALERTS, "requestNotifications", null));
        assertEquals(602, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once permission is granted but notifications are switched off, the request opens the
        // app's notification settings instead.
        shadowOf(manager).setNotificationsEnabled(false);
        DartSide.callNow(activity, ALERTS, "requestNotifications", null);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        DartSide.callNow(activity, ALERTS, "overlaySettings", null);
        // Overlay settings are opened for this build's package, ru.elrero.driver.
        assertEquals("package:ru.elrero.driver", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.callNow(activity, ALERTS, "nope", null));
    }

    @Test
    public void startDriverTrackingRunsTheShiftServiceInTheForeground() {
        MainActivity activity = DartSide.start();
        Application app = activity.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");

        // Sent without idling, so the reply is read only after the started service is created and
        // the looper advances 150 ms.
        Object[] reply = DartSide.call(activity, "ru.elrero/location", "startDriverTracking", null);
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric records the start intent but does not create the service, so it is built
        // from that intent here.
        ServiceController<DriverTrackingService> service = Robolectric.buildService(DriverTrackingService.class, started).create();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(true, reply[0]);
        assertEquals(1701, shadowOf(service.get()).getLastForegroundNotificationId());
        // The foreground notification must carry some flags, and the wake lock must be held while
        // tracking runs.
        assertTrue(shadowOf(service.get()).getLastForegroundNotification().flags != 0);
        assertTrue(service.get().wakeLock.isHeld());

        DartSide.callNow(activity, "ru.elrero/location", "stopDriverTracking", null);
        assertEquals(DriverTrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // stopDriverTracking only asks for a stop; destroying the controller runs onDestroy, which
        // clears the running flag and sets the wake lock to null.
        service.destroy();
        assertFalse(DriverTrackingService.running);
        assertFalse(service.get().wakeLock != null);
    }
}
