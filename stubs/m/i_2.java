/* Stand-in for the browser tab intent the VK ID SDK opens its sign-in page with. */
package m;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class i_2 {
    public final Intent intent = new Intent(Intent.ACTION_VIEW);

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }
}
