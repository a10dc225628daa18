package com.zalnetra.social.ui.adapter.adapterCore

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Free for a row's gesture handling, e.g. to report a swipe once until it is re-armed. */
    var isCoolDown: Boolean = false

    abstract fun bind(item: T, position: Int)
}
