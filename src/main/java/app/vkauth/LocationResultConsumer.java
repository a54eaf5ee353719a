/*
 * Receives a one-off location result and passes it to MainActivity only while the request is still
 * current. requestId must equal the activity's generation counter and a location sink must be
 * attached; otherwise the result is dropped.
 */
package app.vkauth;

import android.location.Location;
import android.os.CancellationSignal;

import java.util.LinkedHashMap;
import java.util.function.Consumer;

import ru.elrero.elrero_mobile.MainActivity;

public final class LocationResultConsumer implements Consumer {
    public final long requestId;
    public final MainActivity activity;
    public final CancellationSignal cancellationSignal;
    public final String requestKey;

    public LocationResultConsumer(long requestId, MainActivity mainActivity, CancellationSignal cancellationSignal, String requestKey) {
        this.requestId = requestId;
        this.activity = mainActivity;
        this.cancellationSignal = cancellationSignal;
        this.requestKey = requestKey;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        Location location = (Location) value;
        MainActivity mainActivity = this.activity;
        if (this.requestId == mainActivity.generation && mainActivity.locationSink != null) {
            CancellationSignal cancellationSignal = this.cancellationSignal;
            // A cancelled signal means this request was called off, so nothing is removed or
            // emitted.
            if (cancellationSignal.isCanceled()) {
                return;
            }
            LinkedHashMap signals = this.activity.cancellationSignals;
            String key = this.requestKey;
            // The map entry is removed only if it still holds this signal, so a newer request
            // stored under the same key keeps its entry.
            if (signals.get(key) == cancellationSignal) {
                this.activity.cancellationSignals.remove(key);
            }
            // A null result still clears the entry but emits nothing.
            if (location != null) {
                this.activity.emitLocation(location);
            }
        }
    }
}
