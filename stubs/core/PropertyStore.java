/* Stand-in for the Tracer crash SDK's custom properties: key/value pairs sent with each report. */
package core;

import java.util.concurrent.ConcurrentHashMap;

public final class PropertyStore {
    public final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }
}
