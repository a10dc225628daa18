// Stand-in for androidx.recyclerview:recyclerview-selection 1.x ItemDetailsLookup: the item under a touch event.
package androidx.recyclerview.selection

import android.view.MotionEvent

abstract class ItemDetailsLookup<K> {

    abstract fun getItemDetails(e: MotionEvent): ItemDetails<K>?

    /** Position and selection key of one item. */
    abstract class ItemDetails<K> {
        abstract fun getPosition(): Int
        abstract fun getSelectionKey(): K?
    }
}
