/*
 * Builds a one-shot snapshot of nearby Wi-Fi access points and mobile cells and sends it to the
 * channel handler that asked for it. It acts only if LocationGate still holds that same handler,
 * and it then clears the gate's handler and pending task, so a superseded or repeated run does
 * nothing. If scanning is not allowed it replies with a status only. Otherwise it reads the Wi-Fi
 * manager's latest scan results and the cell list that CellInfoListener left in CellInfoHolder,
 * filters each entry by age, format and ranges, and replies with at most 32 Wi-Fi and 8 cell
 * entries.
 */
package app.vkauth;

import app.flutter.channels.ChannelResultHandler;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;

import holders.CellInfoHolder;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class ObservationCollector implements Runnable {
    public final ChannelResultHandler callback;
    public final CellInfoHolder cellInfoHolder;
    public final LocationGate locationGate;
    public final WifiManager wifiManager;

    public ObservationCollector(LocationGate locationGate, ChannelResultHandler channelResultHandler, WifiManager wifiManager, CellInfoHolder cellInfoHolder) {
        this.locationGate = locationGate;
        this.callback = channelResultHandler;
        this.wifiManager = wifiManager;
        this.cellInfoHolder = cellInfoHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The identity check ties this run to the request that scheduled it; a newer request
        // replaces the gate's callback and turns this run into a no-op.
        if (this.locationGate.callback != this.callback) {
            return;
        }
        this.locationGate.callback = null;
        this.locationGate.pendingCollection = null;
        // The gate is cleared before this check, so a refusal also ends the request; the reply is
        // a success carrying only the status.
        if (!this.locationGate.canScan()) {
            Map singletonMap = Collections.singletonMap("status", "permission_or_foreground");
            singletonMap.getClass();
            this.callback.sendSuccess(singletonMap);
            return;
        }
        ArrayList observations = new ArrayList();
        // One boot-relative reference time is used for every age computed below, and it is also
        // reported as capturedElapsedRealtimeMillis.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        WifiManager wifiManager = this.wifiManager;
        if (wifiManager != null) {
            // Any exception from reading or filtering Wi-Fi results is swallowed. The Wi-Fi part
            // is then empty or partial, but cells are still collected and reported.
            try {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null) {
                    try {
                        // Sorting strongest first before deduplicating by BSSID means that, for a
                        // repeated BSSID, the strongest reading is the one kept.
                        Iterable sortedResults = CollectionsKt.sortedWith(scanResults, new SignalStrengthComparator());
                        HashSet hashSet = new HashSet();
                        ArrayList<ScanResult> uniqueResults = new ArrayList<>();
                        for (Object obj : sortedResults) {
                            if (hashSet.add(((ScanResult) obj).BSSID)) {
                                uniqueResults.add((ScanResult) obj);
                            }
                        }
                        for (ScanResult scanResult : uniqueResults) {
                            String rawBssid = scanResult.BSSID;
                            if (rawBssid == null) {
                                continue;
                            }
                            String bssid = rawBssid.toLowerCase(Locale.ROOT);
                            // ScanResult.timestamp is in microseconds since boot, so dividing by
                            // 1000 gives milliseconds. For example, a reference of 100000 ms and a
                            // timestamp of 95000000 µs give an age of 5000 ms.
                            long ageMillis = elapsedRealtime - (scanResult.timestamp / 1000);
                            int separatorIndex = StringsKt.indexOf(bssid, ':', 0, false);
                            // The first octet is parsed as hex from the text before the first
                            // colon. For example, "a4:…" gives 164, and 164 & 3 = 0 passes; "02:…"
                            // gives 2, and 2 & 3 = 2 is rejected.
                            Integer firstOctet = StringsKt.toIntOrNull(separatorIndex == -1 ? bssid : bssid.substring(0, separatorIndex), 16);
                            // Skip multicast and locally administered addresses
                            if (observations.size() < 32 && Pattern.compile("[0-9a-f]{2}(:[0-9a-f]{2}){5}").matcher(bssid).matches() && firstOctet != null && (firstOctet.intValue() & 3) == 0 && !bssid.equals("00:00:00:00:00:00") && 0 <= ageMillis && ageMillis < 15001) {
                                int level = scanResult.level;
                                // Only levels from -140 to -1 dBm are kept; zero and positive
                                // values are dropped.
                                if (-140 <= level && level < 0) {
                                    observations.add(MapsKt.mapOf(new Pair("kind", "wifi"), new Pair("id", bssid), new Pair("signal", Integer.valueOf(level)), new Pair("ageMillis", Long.valueOf(ageMillis))));
                                }
                            }
                        }
                    } catch (Exception unused) {
                    }
                }
            } catch (Exception unused2) {
            }
        }
        // Cells are gathered into their own list first so they can be deduplicated and capped
        // separately from Wi-Fi.
        ArrayList cellObservations = new ArrayList();
        Iterator it = ((Iterable) this.cellInfoHolder.cells).iterator();
        while (it.hasNext()) {
            CellInfo cellInfo = (CellInfo) it.next();
            Map map = null;
            // CellInfo.getTimeStamp is in nanoseconds since boot, so dividing by 1000000 gives
            // milliseconds on the same scale as the Wi-Fi ages.
            long ageMillis = elapsedRealtime - (cellInfo.getTimeStamp() / 1000000);
            if (0 <= ageMillis && ageMillis < 15001) {
                String mcc = null;
                String mnc = null;
                long areaCode = 0;
                long cellId = 0;
                int dbm = 0;
                String kind = null;
                if (cellInfo instanceof CellInfoLte) {
                    CellIdentityLte cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();
                    cellIdentity.getClass();
                    // From API 28 the string getters are used. Older devices convert the int
                    // getters to text, and there an unknown value of Integer.MAX_VALUE parses but
                    // later fails the 100..999 range check.
                    mcc = Build.VERSION.SDK_INT >= 28 ? cellIdentity.getMccString() : String.valueOf(cellIdentity.getMcc());
                    mnc = Build.VERSION.SDK_INT >= 28 ? cellIdentity.getMncString() : String.valueOf(cellIdentity.getMnc());
                    areaCode = cellIdentity.getTac();
                    cellId = cellIdentity.getCi();
                    dbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                    kind = "lte";
                } else if (cellInfo instanceof CellInfoGsm) {
                    CellIdentityGsm cellIdentity2 = ((CellInfoGsm) cellInfo).getCellIdentity();
                    cellIdentity2.getClass();
                    mcc = Build.VERSION.SDK_INT >= 28 ? cellIdentity2.getMccString() : String.valueOf(cellIdentity2.getMcc());
                    mnc = Build.VERSION.SDK_INT >= 28 ? cellIdentity2.getMncString() : String.valueOf(cellIdentity2.getMnc());
                    areaCode = cellIdentity2.getLac();
                    cellId = cellIdentity2.getCid();
                    dbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                    kind = "gsm";
                } else if (cellInfo instanceof CellInfoWcdma) {
                    CellIdentityWcdma cellIdentity3 = ((CellInfoWcdma) cellInfo).getCellIdentity();
                    cellIdentity3.getClass();
                    mcc = Build.VERSION.SDK_INT >= 28 ? cellIdentity3.getMccString() : String.valueOf(cellIdentity3.getMcc());
                    mnc = Build.VERSION.SDK_INT >= 28 ? cellIdentity3.getMncString() : String.valueOf(cellIdentity3.getMnc());
                    areaCode = cellIdentity3.getLac();
                    cellId = cellIdentity3.getCid();
                    dbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                    kind = "wcdma";
                } else if (Build.VERSION.SDK_INT >= 29 && (cellInfo instanceof CellInfoNr)) {
                    CellIdentity cellIdentity4 = ((CellInfoNr) cellInfo).getCellIdentity();
                    CellIdentityNr cellIdentityNr = cellIdentity4 instanceof CellIdentityNr ? (CellIdentityNr) cellIdentity4 : null;
                    if (cellIdentityNr != null) {
                        mcc = cellIdentityNr.getMccString();
                        mnc = cellIdentityNr.getMncString();
                        areaCode = cellIdentityNr.getTac();
                        cellId = cellIdentityNr.getNci();
                        dbm = ((CellInfoNr) cellInfo).getCellSignalStrength().getDbm();
                        kind = "nr";
                    }
                }
                // kind is set in every branch that sets mcc, so it is non-null past this point. A
                // cell of another type, or one with a null code string, yields no entry.
                if (mcc != null && mnc != null) {
                    Integer mccValue = StringsKt.toIntOrNull(mcc, 10);
                    Integer mncValue = StringsKt.toIntOrNull(mnc, 10);
                    if (mccValue != null && mncValue != null) {
                        int intValue = mccValue.intValue();
                        int intValue2 = mncValue.intValue();
                        // Upper bounds for the area code and the cell id of each radio type
                        long areaCodeLimit = kind.equals("nr") ? 16777215L : 65535L;
                        // Each hash branch is confirmed by equals, so this acts as a switch on
                        // kind. lte and wcdma allow 28-bit ids (268435455), nr allows 36-bit ids
                        // (68719476735), and gsm keeps 65535.
                        int hashCode = kind.hashCode();
                        long cellIdLimit = 65535L;
                        if (hashCode != 3524) {
                            if (hashCode != 107485) {
                                if (hashCode == 112947884 && kind.equals("wcdma")) {
                                    cellIdLimit = 268435455L;
                                }
                            } else if (kind.equals("lte")) {
                                cellIdLimit = 268435455L;
                            }
                        } else if (kind.equals("nr")) {
                            cellIdLimit = 68719476735L;
                        }
                        // The MCC must have three digits (100..999) and the MNC must be 0..999. An
                        // accepted LTE cell gets an id such as "lte:250:1:12345:67890". Values out
                        // of range, such as 2147483647 for an unknown area code, drop the cell.
                        if (100 <= intValue && intValue < 1000 && intValue2 >= 0 && intValue2 < 1000 && 0 <= areaCode && areaCode <= areaCodeLimit && 0 <= cellId && cellId <= cellIdLimit && -140 <= dbm && dbm < 0) {
                            map = MapsKt.mapOf(new Pair("kind", "cell"), new Pair("id", kind + ':' + intValue + ':' + intValue2 + ':' + areaCode + ':' + cellId), new Pair("signal", Integer.valueOf(dbm)), new Pair("ageMillis", Long.valueOf(ageMillis)));
                        }
                    }
                }
            }
            if (map != null) {
                cellObservations.add(map);
            }
        }
        // Duplicates are removed by id, keeping the first occurrence in the holder's order, and
        // then only the first 8 cells are appended after the Wi-Fi entries.
        HashSet hashSet2 = new HashSet();
        ArrayList uniqueCells = new ArrayList();
        Iterator it2 = cellObservations.iterator();
        while (it2.hasNext()) {
            Map map2 = (Map) it2.next();
            if (hashSet2.add(map2.get("id"))) {
                uniqueCells.add(map2);
            }
        }
        Iterator it3 = CollectionsKt.take(uniqueCells, 8).iterator();
        while (it3.hasNext()) {
            observations.add((Map) it3.next());
        }
        // Both the wall-clock time and the boot-relative reference are sent, so the receiver can
        // turn each ageMillis into an absolute time.
        this.callback.sendSuccess(MapsKt.mapOf(new Pair("status", "ok"), new Pair("observations", observations), new Pair("capturedAtMillis", Long.valueOf(System.currentTimeMillis())), new Pair("capturedElapsedRealtimeMillis", Long.valueOf(elapsedRealtime))));
    }
}
