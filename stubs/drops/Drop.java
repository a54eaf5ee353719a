/* Stand-in for the Tracer crash SDK's drop counter: how often an event was dropped and why. */
package drops;

public final class Drop {
    public final String event;
    public final String reason;
    public final int count;

    public Drop(String event, String reason, int count) {
        this.event = event;
        this.reason = reason;
        this.count = count;
    }
}
