/* Stand-in for the Tracer crash SDK's feature limiter: features put on its list are limited. */
package tracer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FeatureLimiter {
    private final Set<String> limited = ConcurrentHashMap.newKeySet();

    public void limit(String feature) {
        limited.add(feature);
    }

    public boolean isLimited(String feature) {
        return limited.contains(feature);
    }
}
