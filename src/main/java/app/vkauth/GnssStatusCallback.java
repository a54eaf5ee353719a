/*
 * Turns satellite status updates into summary fields on MainActivity: satellites visible and used,
 * constellation names and carrier frequencies. Diagnostics are pushed after each change. Every
 * callback first checks that requestId still matches the activity's generation and that a location
 * sink exists, so a callback from an older registration changes nothing. Start and stop both clear
 * the satellite state.
 */
package app.vkauth;

import android.location.GnssStatus;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import ru.elrero.elrero_mobile.MainActivity;

public final class GnssStatusCallback extends GnssStatus.Callback {
    public final MainActivity activity;
    public final long requestId;

    public GnssStatusCallback(long requestId, MainActivity mainActivity) {
        this.requestId = requestId;
        this.activity = mainActivity;
    }

    public final boolean isCurrentRequest() {
        MainActivity mainActivity = this.activity;
        if (this.requestId != mainActivity.generation || mainActivity.locationSink == null) {
            return false;
        }
        return true;
    }

    @Override // android.location.GnssStatus.Callback
    public final void onFirstFix(int ttffMillis) {
        if (isCurrentRequest()) {
            this.activity.pushDiagnostics();
        }
    }

    @Override // android.location.GnssStatus.Callback
    public final void onSatelliteStatusChanged(GnssStatus status) {
        if (isCurrentRequest()) {
            this.activity.satellitesVisible = status.getSatelliteCount();
            int used = 0;
            // used counts the indices for which usedInFix reports true. With 12 satellites visible
            // and 8 in the fix, satellitesUsed becomes 8.
            Iterator usedIterator = kotlin.ranges.RangesKt.until(0, status.getSatelliteCount()).iterator();
            while (usedIterator.hasNext()) {
                if (status.usedInFix(((kotlin.collections.IntIterator) usedIterator).nextInt())) {
                    used++;
                }
            }
            this.activity.satellitesUsed = used;
            ArrayList arrayList = new ArrayList();
            Iterator it = kotlin.ranges.RangesKt.until(0, status.getSatelliteCount()).iterator();
            while (it.hasNext()) {
                String constellation = null;
                // Constellation codes 1 to 7 map to names. Any other code, such as 0 for unknown,
                // adds nothing.
                switch (status.getConstellationType(((kotlin.collections.IntIterator) it).nextInt())) {
                    case 1:
                        constellation = "GPS";
                        break;
                    case 2:
                        constellation = "SBAS";
                        break;
                    case 3:
                        constellation = "GLONASS";
                        break;
                    case 4:
                        constellation = "QZSS";
                        break;
                    case 5:
                        constellation = "BeiDou";
                        break;
                    case 6:
                        constellation = "Galileo";
                        break;
                    case 7:
                        constellation = "IRNSS";
                        break;
                }
                if (constellation != null) {
                    arrayList.add(constellation);
                }
            }
            // The LinkedHashSet removes repeated names before the list is built, so ten GPS and
            // four GLONASS satellites contribute just two names.
            this.activity.constellations = kotlin.collections.CollectionsKt.toList(new LinkedHashSet<>(arrayList));
            List frequencies;
            // Carrier frequency queries need API 26, so older releases store a fixed default list
            // instead.
            if (Build.VERSION.SDK_INT >= 26) {
                ArrayList frequencyList = new ArrayList();
                Iterator frequencyIterator = kotlin.ranges.RangesKt.until(0, status.getSatelliteCount()).iterator();
                while (frequencyIterator.hasNext()) {
                    int index = ((kotlin.collections.IntIterator) frequencyIterator).nextInt();
                    Double valueOf = null;
                    if (status.hasCarrierFrequencyHz(index)) {
                        // Hz are divided by 1000000 to give MHz, so 1575420000 Hz becomes 1575.42.
                        // The abs test rejects NaN and infinities, and only positive values are
                        // kept. Satellites without a reported frequency add nothing.
                        double carrierFrequencyHz = status.getCarrierFrequencyHz(index) / 1000000.0d;
                        if (Math.abs(carrierFrequencyHz) <= Double.MAX_VALUE) {
                            if (carrierFrequencyHz > 0.0d) {
                                valueOf = Double.valueOf(carrierFrequencyHz);
                            }
                        }
                    }
                    if (valueOf != null) {
                        frequencyList.add(valueOf);
                    }
                }
                // Repeated frequencies collapse the same way as the constellation names.
                frequencies = kotlin.collections.CollectionsKt.toList(new LinkedHashSet<>(frequencyList));
            } else {
                frequencies = kotlin.collections.CollectionsKt.emptyList();
            }
            this.activity.carrierFrequenciesMhz = frequencies;
            this.activity.pushDiagnostics();
        }
    }

    @Override // android.location.GnssStatus.Callback
    public final void onStarted() {
        if (isCurrentRequest()) {
            // Start and stop both reset the satellite fields, so counts from an earlier session
            // are not kept.
            this.activity.resetSatelliteState();
            this.activity.pushDiagnostics();
        }
    }

    @Override // android.location.GnssStatus.Callback
    public final void onStopped() {
        if (isCurrentRequest()) {
            this.activity.resetSatelliteState();
            this.activity.pushDiagnostics();
        }
    }
}
