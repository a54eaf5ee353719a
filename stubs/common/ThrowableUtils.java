/* Stand-in for the Tracer crash SDK's stack trace renderer: a throwable with its frames, suppressed and
 * causes, frames shared with the enclosing trace folded into "... n more", each throwable written once. */
package common;

import java.util.IdentityHashMap;

public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    /**
     * Writes throwable at the given depth (tabs) after caption; trace is its stack, commonFrames the
     * number of its last frames equal to the enclosing trace's; seen guards against cycles.
     */
    public static void appendStackTrace(Throwable throwable, StringBuilder out, int depth, String caption,
            StackTraceElement[] trace, int commonFrames, IdentityHashMap<Throwable, Boolean> seen) {
        String indent = "\t".repeat(depth);
        if (seen.put(throwable, Boolean.TRUE) != null) {
            out.append(indent).append(caption).append("[CIRCULAR REFERENCE: ").append(throwable).append("]\n");
            return;
        }
        out.append(indent).append(caption).append(throwable).append('\n');
        int shown = trace.length - commonFrames;
        for (int i = 0; i < shown; i++) {
            out.append(indent).append("\tat ").append(trace[i]).append('\n');
        }
        if (commonFrames > 0) {
            out.append(indent).append("\t... ").append(commonFrames).append(" more\n");
        }
        for (Throwable suppressed : throwable.getSuppressed()) {
            StackTraceElement[] own = suppressed.getStackTrace();
            appendStackTrace(suppressed, out, depth + 1, "Suppressed: ", own, common(own, trace), seen);
        }
        Throwable cause = throwable.getCause();
        if (cause != null) {
            StackTraceElement[] own = cause.getStackTrace();
            appendStackTrace(cause, out, depth, "Caused by: ", own, common(own, trace), seen);
        }
    }

    private static int common(StackTraceElement[] trace, StackTraceElement[] enclosing) {
        int m = trace.length - 1;
        int n = enclosing.length - 1;
        int count = 0;
        while (m >= 0 && n >= 0 && trace[m].equals(enclosing[n])) {
            m--;
            n--;
            count++;
        }
        return count;
    }
}
