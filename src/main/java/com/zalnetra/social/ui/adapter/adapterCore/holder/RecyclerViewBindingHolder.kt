/*
 * Wraps a data binding as a RecyclerView holder; views are found by searching the binding's root
 * on every call, and getBinding casts to a reified type, so a wrong type throws
 * ClassCastException.
 */
package com.zalnetra.social.ui.adapter.adapterCore.holder

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.ViewHolderSupport

class RecyclerViewBindingHolder<T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root), ViewHolderSupport {

    override fun <T : View> getView(viewId: Int): T {
        return binding.root.findViewById(viewId)
    }

    inline fun <reified VB> getBinding(): VB {
        return binding as VB
    }
}
