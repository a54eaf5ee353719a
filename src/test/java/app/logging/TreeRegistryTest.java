/*
 * Checks TreeRegistry.plant: a batch of trees is added in order. A batch holding null, or one
 * holding the registry's own forest, is refused whole, and a reason is logged under the
 * "TreeRegistry" tag.
 */
package app.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TreeRegistryTest {
    @Test
    public void plantsTreesAndRefusesABatchWithNullOrTheForest() {
        Tree first = new Tree();
        Tree second = new Tree();
        TreeRegistry.INSTANCE.plant(first, second);
        Tree[] planted = TreeRegistry.INSTANCE.getTreeArray();
        assertArrayEquals(new Tree[] {first, second}, planted);

        TreeRegistry.INSTANCE.plant(new Tree(), null);
        TreeRegistry.INSTANCE.plant(new Tree(), TreeRegistry.INSTANCE.getForest());
        // The new Tree in each refused batch is not added either, so the array still equals the
        // earlier one.
        assertArrayEquals(planted, TreeRegistry.INSTANCE.getTreeArray());
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("TreeRegistry");
        assertEquals("trees contained null", reports.get(0).msg);
        assertEquals("Cannot plant Timber into itself.", reports.get(1).msg);
    }
}
