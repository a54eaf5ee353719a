/*
 * Tests the "snapshot" method on the "ru.elrero/radio" channel, with Robolectric's shadows
 * standing in for the Wi-Fi and telephony services. Given fine location and window focus, the
 * activity answers after a delay with a status and a list of Wi-Fi and LTE observations, each with
 * an id. Without permission it answers at once with a refusal. A second call while one is pending
 * gets "busy", and onDestroy closes the pending call.
 */
package ru.elrero.elrero_mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.WifiScanResultBuilder;

@RunWith(RobolectricTestRunner.class)
public class RadioSnapshotTest {
    private static final String CHANNEL = "ru.elrero/radio";

    /**
     * Permission is granted only after setup and focus, so the activity must check it at call time
     * and not at creation.
     */
    private static MainActivity focusedActivity(boolean granted) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        }
        return activity;
    }

    /**
     * Every scan result was seen 500 ms ago and differs only in BSSID and signal.
     */
    private static android.net.wifi.ScanResult wifi(String bssid, int rssi) {
        return new WifiScanResultBuilder().setBssid(bssid).setRssi(rssi).setTimeSinceSeen(Duration.ofMillis(500)).build();
    }

    @Test
    public void snapshotRepliesWithScanResultsAndCellsAfterTheDelay() {
        MainActivity activity = focusedActivity(true);
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The result keeps the -45 network ahead of the -80 one, the reverse of input order, and
        // gives their BSSIDs in lower case; the -30 entry does not appear at all.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                wifi("B8:27:EB:00:00:01", -80), wifi("a4:2b:b0:00:00:02", -45), wifi("02:00:00:00:00:03", -30)));
        // The expected id "lte:250:1:12345:67890" shows the MNC "01" written as 1.
        CellInfo cell = CellInfoLteBuilder.newBuilder()
                .setTimeStampNanos(SystemClock.elapsedRealtimeNanos())
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("250").setMnc("01").setTac(12345).setCi(67890).build())
                .setCellSignalStrength(new CellSignalStrengthLte(-60, -95, -10, 10, 5, 1))
                .build();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(cell));
        // The cell is also set for update callbacks, so it comes back whether the activity reads
        // all cell info or asks for an update.
        shadowOf(telephony).setCallbackCellInfos(Collections.singletonList(cell));

        Object[] reply = DartSide.call(activity, CHANNEL, "snapshot", null);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After 1000 ms there is still no reply; it arrives by the 2500 ms mark reached below.
        assertEquals(DartSide.NO_REPLY, reply[0]);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);

        Map<?, ?> snapshot = (Map<?, ?>) reply[0];
        assertEquals("ok", snapshot.get("status"));
        List<String> ids = new ArrayList<>();
        for (Object observation : (List<?>) snapshot.get("observations")) {
            ids.add((String) ((Map<?, ?>) observation).get("id"));
        }
        assertEquals(Arrays.asList("a4:2b:b0:00:00:02", "b8:27:eb:00:00:01", "lte:250:1:12345:67890"), ids);
    }

    @Test
    public void snapshotAnswersRefusedBusyAndClosed() {
        // Without fine location the call is answered at once, with no delay.
        MainActivity refused = focusedActivity(false);
        assertEquals(Collections.singletonMap("status", "permission_or_foreground"),
                DartSide.callNow(refused, CHANNEL, "snapshot", null));

        MainActivity activity = focusedActivity(true);
        Object[] waiting = DartSide.call(activity, CHANNEL, "snapshot", null);
        // The second call is answered at once, and the first one keeps waiting.
        assertEquals(Collections.singletonMap("status", "busy"), DartSide.call(activity, CHANNEL, "snapshot", null)[0]);
        activity.onDestroy();
        // onDestroy answers the waiting call with "closed" straight away.
        assertEquals(Collections.singletonMap("status", "closed"), waiting[0]);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        // Once the delay passes, the "closed" reply is not replaced.
        assertEquals(Collections.singletonMap("status", "closed"), waiting[0]);
        // After destroy, the method is answered as not implemented.
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.call(activity, CHANNEL, "snapshot", null)[0]);
    }
}
