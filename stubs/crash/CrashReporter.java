/* Stand-in for the Tracer crash SDK's non-fatal reporter: the parts task 4 reads. */
package crash;

import tracer.FeatureLimiter;
import tracer.TracerConfig;
import upload.CrashUploader;

public final class CrashReporter {
    public final TracerConfig config;
    public final FeatureLimiter limiter = new FeatureLimiter();
    public final LogBuffer logBuffer = new LogBuffer(100);
    public final CrashUploader uploader;
    public volatile boolean disabled;

    public CrashReporter(TracerConfig config) {
        this.config = config;
        this.uploader = new CrashUploader(config);
    }
}
