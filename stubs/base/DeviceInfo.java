/* Stand-in for the Tracer crash SDK's device info: the host app token and the upload bean of a report. */
package base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import build.BuildInfo;
import tracer.AppInfo;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The host app's token from its manifest meta-data "tracer.hostAppToken", or null. */
    public static String hostAppToken(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta != null ? meta.getString("tracer.hostAppToken") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Describes app, device and time of a report; session and properties are added when given. */
    public static JSONObject buildUploadBean(Context context, AppInfo app, BuildInfo build, Date date, String sessionId,
            List<String> properties) throws JSONException {
        JSONObject bean = new JSONObject();
        bean.put("packageName", app.packageName);
        bean.put("versionName", app.versionName);
        bean.put("versionCode", app.versionCode);
        bean.put("vendor", build.manufacturer);
        bean.put("device", build.model);
        bean.put("osVersion", build.release);
        bean.put("sdk", build.sdk);
        bean.put("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(date));
        if (sessionId != null) {
            bean.put("sessionId", sessionId);
        }
        if (properties != null) {
            bean.put("properties", new JSONArray(properties));
        }
        return bean;
    }
}
