/* Stand-in for the Tracer crash SDK's configuration: context, tokens, settings, properties, storage and server. */
package tracer;

import android.content.Context;

import core.PropertyStore;
import kotlin.Lazy;
import kotlin.LazyKt;
import settings.TracerSettings;

public final class TracerConfig {
    public final Context context;
    public final PropertyStore properties = new PropertyStore();
    public final Lazy<AppInfo> appInfo;
    public final TracerStorage storage;
    public final ServerConfig server = new ServerConfig();
    public volatile boolean disabled;
    public volatile TracerSettings settings;
    private final String libToken;

    public TracerConfig(Context context, String libToken, TracerSettings settings) {
        this.context = context;
        this.libToken = libToken;
        this.settings = settings;
        this.appInfo = LazyKt.lazy(() -> AppInfo.of(context));
        this.storage = new TracerStorage(context.getFilesDir());
    }

    public TracerSettings settings() {
        return settings;
    }

    public String libToken() {
        return libToken;
    }
}
