/*
 * Keeps a list of Tree instances, and plant republishes it as a volatile array snapshot under the
 * list's lock.
 */
package app.logging

import java.util.ArrayList

object TreeRegistry {

    val forest = Tree()

    init {
        ThreadLocal<String>()
    }

    @Volatile
    var treeArray = emptyArray<Tree>()
    val trees = ArrayList<Tree>()
    
    /**
     * A null entry or forest anywhere in the batch files a report and rejects the whole batch.
     */
    fun plant(vararg newTrees: Tree) {
        for (tree in newTrees) {
            @Suppress("SENSELESS_COMPARISON")
            if (tree != null) {
                if (tree === forest) {
                    Diagnostics.report("Cannot plant Timber into itself.")
                    return
                }
            } else {
                Diagnostics.report("trees contained null")
                return
            }
        }

        synchronized(trees) {
            trees += newTrees
            treeArray = trees.toTypedArray()
        }
    }
}
