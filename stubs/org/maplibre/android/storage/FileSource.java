/* Stand-in for MapLibre's file source (no native side here): counts its activations; deactivate() ends one. */
package org.maplibre.android.storage;

public final class FileSource {
    private int active;

    public synchronized void activate() {
        active++;
    }

    public synchronized void deactivate() {
        if (active > 0) {
            active--;
        }
    }

    public synchronized boolean isActivated() {
        return active > 0;
    }
}
