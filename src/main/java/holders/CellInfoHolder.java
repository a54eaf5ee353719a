/*
 * The cell list of one radio snapshot, shared by the snapshot call, CellInfoListener and
 * ObservationCollector.
 */
package holders;

import java.util.List;

public final class CellInfoHolder {
    public List cells;
}
