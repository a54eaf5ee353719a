/*
 * A runnable of a kind and an object. Kind 2 is the shift service's heartbeat: while the service
 * runs it keeps the wake lock for two intervals and posts itself again after one. Kind 6 answers
 * startDriverTracking with whether the shift service is running.
 */
package tasks;

import app.flutter.channels.ChannelResultHandler;

import ru.elrero.elrero_mobile.DriverTrackingService;

public final class HeartbeatTask implements Runnable {
    public static final long INTERVAL_MILLIS = 60000L;

    public final int kind;
    public final Object target;

    public HeartbeatTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 6) {
            ((ChannelResultHandler) target).sendSuccess(DriverTrackingService.running);
            return;
        }
        DriverTrackingService service = (DriverTrackingService) target;
        if (!DriverTrackingService.running) {
            return;
        }
        if (service.wakeLock != null) {
            service.wakeLock.acquire(2 * INTERVAL_MILLIS);
        }
        service.handler.postDelayed(this, INTERVAL_MILLIS);
    }
}
