/* Stand-in for the Tracer crash SDK's drop store state: the file has not been read yet. */
package drops;

import common.State;

public final class UnreadState extends State {
    public static final UnreadState INSTANCE = new UnreadState();

    private UnreadState() {
    }
}
