/*
 * Wraps a plain item view as a RecyclerView holder and looks up children by id on every call, with
 * no cache, for presence checks, typed access and chained setup.
 */
package com.zalnetra.social.ui.adapter.adapterCore.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderSupport

class RecyclerViewHolder(private val convertView: View, val viewType: Int) : RecyclerView.ViewHolder(convertView), ViewHolderSupport {

    fun <T : View> has(viewId: Int): Boolean {
        return convertView.findViewById<View>(viewId) != null
    }

    /**
     * An unknown id throws instead of returning null.
     */
    override fun <T : View> getView(viewId: Int): T {
        convertView.apply {
            val view: View = this.findViewById<View>(viewId)
                    ?: throw Exception("The specified view id is not found")
            return view as T
        }
    }

    /**
     * The view is passed both as receiver and argument, and the holder is returned so calls can be
     * chained.
     */
    fun <T : View> withView(viewId: Int, block: T.(T) -> Unit): RecyclerViewHolder {
        val view = getView<T>(viewId)
        block(view, view)
        return this
    }
}
