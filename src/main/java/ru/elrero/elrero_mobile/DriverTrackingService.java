/*
 * Runs a foreground service that keeps the driver build on shift. onCreate checks the package and
 * the location permission, posts an ongoing notification, raises the service to the foreground,
 * sets the static running flag, prepares a wake lock and runs the heartbeat task once. Any failed
 * check or exception stops the service at once. The running flag is read elsewhere so screens know
 * tracking continues in the background, and onDestroy clears it, drops everything queued on the
 * main-looper handler and releases the wake lock.
 */
package ru.elrero.elrero_mobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import app.vkauth.NotificationHelper;

import io.flutter.plugin.platform.ShiftServiceForeground;

import tasks.HeartbeatTask;

import ru.elrero.passenger.R;

public final class DriverTrackingService extends Service {
    /**
     * Set true only after the foreground call succeeded, and false again in onDestroy; volatile so
     * a reader on another thread sees the latest value.
     */
    public static volatile boolean running;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final HeartbeatTask heartbeatTask = new HeartbeatTask(2, this);
    public PowerManager.WakeLock wakeLock;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    // Only the driver build with a location permission keeps the foreground service running.
    @Override
    public final void onCreate() {
        super.onCreate();

        String packageName = this.getPackageName();
        // Only a package name ending in ".driver" gets past this check; every other build falls
        // through to stopSelf below.
        if (packageName.endsWith(".driver")) {
            // Either permission is enough here: coarse alone passes, and so does fine alone.
            boolean hasLocationPermission =
                    this.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") ==
                            PackageManager.PERMISSION_GRANTED ||
                            this.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") ==
                                    PackageManager.PERMISSION_GRANTED;
            if (hasLocationPermission) {
                Object notificationService = this.getSystemService("notification");
                NotificationManager manager = (NotificationManager) notificationService;
                // Channels exist only from API 26, so the channel must be registered before a
                // notification built for it is posted.
                if (Build.VERSION.SDK_INT >= 26) {
                   NotificationHelper.noOp();
                   manager.createNotificationChannel(NotificationHelper.createTrackingChannel());
                }

                // Tapping the notification opens MainActivity; FLAG_IMMUTABLE stops other apps
                // from changing the wrapped intent.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(
                                this,
                                0,
                                new Intent(this, MainActivity.class),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification notification;
                if (Build.VERSION.SDK_INT >= 26) {
                   notification = NotificationHelper.createTrackingNotificationBuilder(this).setSmallIcon(R.drawable.ic_elrero).setContentTitle("ПРИМЕРТАКСИ · вы на линии").setContentText("Передаём позицию и обновляем заказы. Завершить работу можно в приложении.").setContentIntent(pendingIntent).setOngoing(true).setOnlyAlertOnce(true).build();
                } else {
                    notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_elrero).setContentTitle("ПРИМЕРТАКСИ · вы на линии").setContentText("Передаём позицию и обновляем заказы. Завершить работу можно в приложении.").setContentIntent(pendingIntent).setOngoing(true).setOnlyAlertOnce(true).build();
                }

                try {
                    // From API 29 the notification goes to ShiftServiceForeground.start instead of the plain
                    // startForeground call with id 1701 used on older systems.
                    if (Build.VERSION.SDK_INT >= 29) {
                       ShiftServiceForeground.start(this, notification);
                    } else {
                        this.startForeground(1701, notification);
                    }
                    running = true;
                    Object powerService = this.getSystemService("power");
                    PowerManager powerManager = (PowerManager) powerService;
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(1, "exampletaxi:driver_shift");
                    // Not reference counted, so the single release in onDestroy undoes any number
                    // of acquire calls.
                    wakeLock.setReferenceCounted(false);
                    this.wakeLock = wakeLock;
                    // The first heartbeat runs synchronously inside onCreate.
                    heartbeatTask.run();
                } catch (Exception e) {
                    // Any failure while going foreground or setting up ends the service instead of
                    // leaving it half started.
                    this.stopSelf();
                }
                return;
            }

        }
        this.stopSelf();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Returns START_NOT_STICKY: after the system kills the process the service is not
        // recreated by itself.
        return 2;
    }

    @Override
    public final void onDestroy() {
        running = false;
        // Passing null removes every pending callback and message, so nothing posted to this
        // handler runs after destroy.
        handler.removeCallbacksAndMessages(null);
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        this.wakeLock = null;
        super.onDestroy();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // Swiping the app out of the recent tasks ends the shift service as well.
        this.stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
