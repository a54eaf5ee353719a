/* Stand-in for the Tracer crash SDK's upload request: target URL and multipart body. */
package core;

import multipart.MultipartBody;

public final class UploadRequest {
    public final String url;
    public final MultipartBody body;

    public UploadRequest(String url, MultipartBody body) {
        this.url = url;
        this.body = body;
    }
}
