/* Stand-in for the Tracer crash SDK's log date format (ISO-like, offset as +hhmm). */
package crash;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LogFormat {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    private LogFormat() {
    }
}
