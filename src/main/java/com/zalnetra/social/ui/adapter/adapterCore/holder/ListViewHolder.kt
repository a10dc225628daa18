/*
 * Holds a list item's root view, stores itself as that view's tag and caches child views by id in
 * a SparseArray, so repeated lookups skip findViewById.
 */
package com.zalnetra.social.ui.adapter.adapterCore.holder

import android.util.SparseArray
import android.view.View
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderSupport

class ListViewHolder(val convertView: View, val viewType: Int) : ViewHolderSupport {

    var position: Int = 0

    private val views = SparseArray<View?>()

    init {
        convertView.tag = this
    }

    override fun <T : View> getView(viewId: Int): T {
        var view: View? = views.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            // A missing id is stored as null, which reads back the same as absent, so it is
            // searched again and throws each time.
            views.put(viewId, view)
        }
        if (view == null)
            throw Exception("The specified view id is not found")
        return view as T
    }

    fun <T : View> withView(viewId: Int, block: T.(T) -> Unit): ListViewHolder {
        val view = getView<T>(viewId)
        block(view, view)
        return this
    }
}
