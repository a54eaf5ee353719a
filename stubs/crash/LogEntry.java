/* Stand-in for the Tracer crash SDK's log line: time and message. */
package crash;

public final class LogEntry {
    public final long timestamp;
    public final String message;

    public LogEntry(long timestamp, String message) {
        this.timestamp = timestamp;
        this.message = message;
    }
}
