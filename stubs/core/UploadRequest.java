/* Stand-in for the Tracer crash SDK's upload request: target URL and multipart body. */
package core;

import io.flutter.view.a0_2;

public final class UploadRequest {
    public final String url;
    public final a0_2 body;

    public UploadRequest(String url, a0_2 body) {
        this.url = url;
        this.body = body;
    }
}
