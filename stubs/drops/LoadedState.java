/* Stand-in for the Tracer crash SDK's drop store state: the drops are in memory and in the file. */
package drops;

import java.util.List;

import common.State;

public final class LoadedState extends State {
    public final List<Drop> drops;

    public LoadedState(List<Drop> drops) {
        this.drops = drops;
    }
}
