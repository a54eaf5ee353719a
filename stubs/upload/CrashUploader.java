/* Stand-in for the Tracer crash SDK's uploader: config, HTTP client and the handler of the server's answers
 * (by default it logs them). */
package upload;

import android.util.Log;

import network.HttpModule;
import tracer.TracerConfig;

public final class CrashUploader {
    public final TracerConfig config;
    public final HttpModule http = new HttpModule();
    public volatile ResponseHandler responseHandler = (contentType, body) -> Log.d("Tracer", "Upload answer: " + body);

    public CrashUploader(TracerConfig config) {
        this.config = config;
    }
}
