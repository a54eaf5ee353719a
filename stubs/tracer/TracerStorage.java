/* Stand-in for the Tracer crash SDK's storage: the drop store in the app's files, created on first use. */
package tracer;

import java.io.File;

import drops.DropStore;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class TracerStorage {
    public final Lazy<DropStore> drops;

    public TracerStorage(File dir) {
        this.drops = LazyKt.lazy(() -> new DropStore(dir));
    }
}
