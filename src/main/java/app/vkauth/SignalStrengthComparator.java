/*
 * Used by ObservationCollector so that, when BSSIDs repeat, the reading with the strongest signal
 * is kept.
 */
package app.vkauth;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/* Orders scan results with the strongest signal first. */
public final class SignalStrengthComparator implements Comparator<ScanResult> {
    public SignalStrengthComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(ScanResult scanResult, ScanResult scanResult2) {
        ScanResult first = scanResult;
        ScanResult second = scanResult2;
        int secondLevel = second.level;
        int firstLevel = first.level;
        if (secondLevel == firstLevel) {
            return 0;
        }
        // The operands are swapped to sort in descending order. For levels -40 and -70,
        // compare(-70 result, -40 result) is positive, so -40 is sorted first.
        return Integer.valueOf(secondLevel).compareTo(Integer.valueOf(firstLevel));
    }
}
