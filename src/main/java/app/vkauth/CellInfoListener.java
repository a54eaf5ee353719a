/*
 * Receives TelephonyManager cell-info results and stores them in the shared CellInfoHolder that
 * ObservationCollector later reads. Results are kept only while the request they belong to is
 * still LocationGate's current one and scanning is still allowed, so stale or refused updates are
 * dropped.
 */
package app.vkauth;

import app.flutter.channels.ChannelResultHandler;

import android.telephony.TelephonyManager;

import holders.CellInfoHolder;

import java.util.List;

public final class CellInfoListener extends TelephonyManager.CellInfoCallback {
    public final LocationGate locationGate;
    public final ChannelResultHandler callback;
    public final CellInfoHolder holder;

    public CellInfoListener(LocationGate locationGate, ChannelResultHandler channelResultHandler, CellInfoHolder cellInfoHolder) {
        this.locationGate = locationGate;
        this.callback = channelResultHandler;
        this.holder = cellInfoHolder;
    }

    public final void onCellInfo(List list) {
        // A null list throws here, before the holder could be touched.
        list.getClass();
        if (this.locationGate.callback == this.callback && this.locationGate.canScan()) {
            this.holder.cells = list;
        }
    }
}
