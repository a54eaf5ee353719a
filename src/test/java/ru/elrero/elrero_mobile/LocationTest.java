/*
 * Tests the passenger build's location channel and location event stream through DartSide. Calls
 * on the channel check diagnostics, the settings intents, the pending permission request with its
 * busy and closed answers, and that driver-only calls are refused or return false. On the stream,
 * a listen call sends diagnostics and any cached fix, then location fixes, GNSS status and
 * provider changes arrive as maps until cancel; missing permission, location switched off and no
 * enabled provider each end as an error event with its own code.
 */
package ru.elrero.elrero_mobile;

import io.flutter.plugin.common.StandardMethodCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final String CHANNEL = "ru.elrero/location";
    /**
     * Event channel the app sends to; DartSide.listen collects its events and listen or cancel
     * calls start and stop them.
     */
    private static final String STREAM = "ru.elrero/location_stream";

    private static void grant(MainActivity activity, String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /**
     * Walks back from the newest event to the last ErrorEnvelope; the loop has no lower bound, so
     * a list without one throws and fails the test.
     */
    private static String lastError(List<Object> events) {
        for (int i = events.size() - 1; ; i--) {
            if (events.get(i) instanceof StandardMethodCodec.ErrorEnvelope) {
                return ((StandardMethodCodec.ErrorEnvelope) events.get(i)).code;
            }
        }
    }

    /**
     * A fix with fixed coordinates, 4 m accuracy, 3 m/s speed and no bearing, stamped with the
     * current elapsed-realtime clock.
     */
    private static Location fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(55.75);
        location.setLongitude(37.61);
        location.setAccuracy(4f);
        location.setSpeed(3f);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void channelAnswersFromTheActivity() {
        MainActivity activity = DartSide.start();
        Map<?, ?> diagnostics = (Map<?, ?>) DartSide.callNow(activity, CHANNEL, "diagnostics", null);
        assertEquals("diagnostics", diagnostics.get("type"));
        // No permission is granted yet; precise permission reads false, and startDriverTracking
        // answers false in this build.
        assertEquals(false, diagnostics.get("precisePermission"));
        assertEquals(false, DartSide.callNow(activity, CHANNEL, "startDriverTracking", null));
        assertNull(DartSide.callNow(activity, CHANNEL, "settings", null));
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(DartSide.callNow(activity, CHANNEL, "appSettings", null));
        // App settings open the details page for this build's package, ru.elrero.passenger.
        assertEquals("package:ru.elrero.passenger", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(DartSide.callNow(activity, CHANNEL, "stopDriverTracking", null));
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.callNow(activity, CHANNEL, "nope", null));
        // The alerts channel answers wrong_role in this build.
        assertEquals("wrong_role", DartSide.errorCode(DartSide.callNow(activity, "ru.elrero/alerts", "update", null)));
    }

    @Test
    public void permissionRequestWaitsForTheAnswerAndRefusesASecond() {
        MainActivity activity = DartSide.start();
        // The request with code 601 stays unanswered until the permission result arrives.
        Object[] first = DartSide.call(activity, CHANNEL, "precisePermission", null);
        assertEquals(601, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(DartSide.NO_REPLY, first[0]);
        // A second request while the first waits is refused at once with busy.
        assertEquals("busy", DartSide.errorCode(DartSide.callNow(activity, CHANNEL, "permission", null)));
        grant(activity, "android.permission.ACCESS_COARSE_LOCATION");
        // The result arrays are empty, so the answers come from the granted state: with only
        // coarse granted, precise reads false and plain permission true.
        activity.onRequestPermissionsResult(601, new String[0], new int[0]);
        assertEquals(false, first[0]);
        assertEquals(true, DartSide.callNow(activity, CHANNEL, "permission", null));

        MainActivity closing = DartSide.start();
        Object[] waiting = DartSide.call(closing, CHANNEL, "precisePermission", null);
        // Destroying the activity answers a waiting request with the error code closed.
        closing.onDestroy();
        assertEquals("closed", DartSide.errorCode(waiting[0]));
    }

    @Test
    public void streamSendsFixesAndGnssStatusUntilCancelled() {
        MainActivity activity = DartSide.start();
        grant(activity, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled("gps", true);
        locations.setProviderEnabled("network", true);
        locations.setLastKnownLocation("network", fix("network"));
        List<Object> events = DartSide.listen(activity, STREAM);
        // Diagnostics come first, then the cached network fix, before any live update.
        DartSide.callNow(activity, STREAM, "listen", null);
        assertEquals("diagnostics", ((Map<?, ?>) events.get(0)).get("type"));
        Map<?, ?> cached = (Map<?, ?>) events.get(1);
        assertEquals("fix", cached.get("type"));
        assertEquals("network", cached.get("source"));

        // A live gps fix is reported with source gnss; speed 3f comes back as the double 3.0, and
        // with no bearing set the key is left out.
        locations.simulateLocation(fix("gps"));
        ShadowLooper.idleMainLooper();
        Map<?, ?> latest = (Map<?, ?>) events.get(events.size() - 1);
        assertEquals("gnss", latest.get("source"));
        assertEquals(3.0, latest.get("speedMetersPerSecond"));
        assertTrue(!latest.containsKey("bearingDegrees"));

        // Two satellites: the first is used in fix, the second is not, giving 2 visible, 1 used
        // and both constellation names in order.
        locations.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30f, 10f, 20f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GLONASS, 2, 20f, 10f, 20f, true, true, false, false, 0f, false, 0f)
                .build());
        ShadowLooper.idleMainLooper();
        Map<?, ?> satellites = (Map<?, ?>) events.get(events.size() - 1);
        assertEquals(2, satellites.get("satellitesVisible"));
        assertEquals(1, satellites.get("satellitesUsed"));
        assertEquals(List.of("GPS", "GLONASS"), satellites.get("constellations"));

        // Turning a provider off sends an update whose networkAvailable is false.
        locations.setProviderEnabled("network", false);
        ShadowLooper.idleMainLooper();
        assertEquals(false, ((Map<?, ?>) events.get(events.size() - 1)).get("networkAvailable"));

        DartSide.callNow(activity, STREAM, "cancel", null);
        // After cancel, a new fix adds no event, so the count stays the same.
        int sent = events.size();
        locations.simulateLocation(fix("gps"));
        ShadowLooper.idleMainLooper();
        assertEquals(sent, events.size());
    }

    @Test
    public void streamReportsMissingPermissionDisabledLocationAndNoProviders() {
        MainActivity activity = DartSide.start();
        List<Object> events = DartSide.listen(activity, STREAM);
        // Each listen call here sends an error event and lastError reads the newest: no
        // permission, then location off, then gps, network and fused all disabled.
        DartSide.callNow(activity, STREAM, "listen", null);
        assertEquals("permission", lastError(events));

        grant(activity, "android.permission.ACCESS_COARSE_LOCATION");
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(false);
        DartSide.callNow(activity, STREAM, "listen", null);
        assertEquals("disabled", lastError(events));

        locations.setLocationEnabled(true);
        locations.setProviderEnabled("gps", false);
        locations.setProviderEnabled("network", false);
        locations.setProviderEnabled("fused", false);
        DartSide.callNow(activity, STREAM, "listen", null);
        assertEquals("unavailable", lastError(events));
    }
}
