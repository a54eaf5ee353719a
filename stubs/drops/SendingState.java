/* Stand-in for the Tracer crash SDK's drop store state: the drops are being sent; the file is moved to its pending name. */
package drops;

import java.util.List;

import common.State;

public final class SendingState extends State {
    public final List<Drop> drops;

    public SendingState(List<Drop> drops) {
        this.drops = drops;
    }
}
