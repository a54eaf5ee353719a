/* Stand-in for the Tracer crash SDK's log buffer: the latest lines, oldest dropped past the capacity. */
package crash;

import kotlin.collections.ArrayDeque;

public final class LogBuffer {
    public final ArrayDeque<LogEntry> entries = new ArrayDeque<>();
    private final int capacity;

    public LogBuffer(int capacity) {
        this.capacity = capacity;
    }

    public void log(String message) {
        synchronized (entries) {
            entries.addLast(new LogEntry(System.currentTimeMillis(), message));
            while (entries.size() > capacity) {
                entries.removeFirst();
            }
        }
    }
}
