/* The app's outlined startForeground call of the shift service, typed as a location service. */
package io.flutter.plugin.platform;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public abstract class ShiftServiceForeground {
    public static void start(Service service, Notification notification) {
        service.startForeground(1701, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }
}
