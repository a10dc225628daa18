// Stand-in for androidx.recyclerview:recyclerview-selection 1.x SelectionTracker: the set of selected keys.
package androidx.recyclerview.selection

/**
 * This stub is built directly, while the library's tracker is abstract and comes from
 * SelectionTracker.Builder.
 */
open class SelectionTracker<K> {
    private val selected = LinkedHashSet<K>()

    val selection: Set<K> get() = selected

    fun hasSelection(): Boolean = selected.isNotEmpty()

    fun isSelected(key: K?): Boolean = key != null && key in selected

    fun select(key: K): Boolean = selected.add(key)

    fun deselect(key: K): Boolean = selected.remove(key)

    fun clearSelection(): Boolean = selected.isNotEmpty().also { selected.clear() }
}
