package com.zalnetra.social.ui.adapter.adapterCore

import android.view.View
import android.view.ViewGroup
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.widget.PlayableItemViewHolder

/**
 * A row of T that plays the video at getUrl() in its player view while its
 * PlayableItemsRecyclerView lets it.
 */
abstract class BaseVideoViewHolder<T>(parent: ViewGroup, itemView: View, config: Config) :
    PlayableItemViewHolder(parent, itemView, config) {

    /** Free for a row's gesture handling, as in BaseViewHolder. */
    var isCoolDown: Boolean = false

    abstract fun bind(item: T, position: Int)
}
