/* Stand-in for the Tracer crash SDK's HTTP module: the client, created on first use. */
package network;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class HttpModule {
    public final Lazy<HttpClient> client = LazyKt.lazy(HttpClient::new);
}
