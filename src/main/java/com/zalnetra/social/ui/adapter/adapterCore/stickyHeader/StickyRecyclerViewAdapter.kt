/*
 * Answers the decoration's three header calls. getHeaderId reads the item's stickyId,
 * onCreateHeaderViewHolder inflates the header factory's layout, and onBindHeaderViewHolder tags
 * the view and hands it to the optional bind listener. headerFactory must be set before the first
 * header is needed, and listeners are added through setHeaderListener.
 */
package com.zalnetra.social.ui.adapter.adapterCore.stickyHeader

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.adapterCore.RecyclerViewAdapter
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.LayoutFactory
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.Listener

/**
 * RecyclerViewAdapter whose items are grouped under headers by their stickyId. Header views come
 * from the header factory's layout and are drawn by StickyRecyclerItemDecoration.
 */
open class StickyRecyclerViewAdapter<T : StickyHead>(context: Context) : RecyclerViewAdapter<T>(context),
    StickyAdapterInterface<RecyclerViewHolder> {

    /**
     * Picks the header layout by position; creating a header throws without it.
     */
    var headerFactory: LayoutFactory? = null
    var innerHeaderClickListener: HeaderClickListener<RecyclerViewHolder>? = null
    private var headerCreateListener: HeaderViewHolderCreateListener<RecyclerViewHolder>? = null
    private var headerBindListener: HeaderViewHolderBindListener<RecyclerViewHolder>? = null

    /** Registers a header create, bind or click listener. */
    fun setHeaderListener(listener: Listener<RecyclerViewHolder>): StickyRecyclerViewAdapter<T> {
        // A listener that matches none of the three types is ignored. One that matches several
        // fills only the first matching slot. The method returns this so calls can be chained.
        when (listener) {
            is HeaderViewHolderCreateListener -> headerCreateListener = listener
            is HeaderViewHolderBindListener -> headerBindListener = listener
            is HeaderClickListener -> innerHeaderClickListener = listener
        }
        return this
    }

    /**
     * Neighbouring items with equal stickyId share one header.
     */
    override fun getHeaderId(position: Int): Long = getItem(position).stickyId

    override fun onCreateHeaderViewHolder(parent: ViewGroup, position: Int): RecyclerViewHolder {
        val layoutId = headerFactory?.getLayoutId(position) ?: throw IllegalStateException("No header factory set")
        // The view is inflated against the parent for its layout params but is not attached to it.
        val holder = RecyclerViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false), layoutId)
        headerCreateListener?.onCreateHeaderViewHolder(holder)
        return holder
    }

    override fun onBindHeaderViewHolder(holder: RecyclerViewHolder, position: Int) {
        // One holder serves every group with the same id, so the tag records the position it was
        // last bound for.
        holder.itemView.setTag(R.id.sticky_position, position)
        headerBindListener?.onBindHeaderViewHolder(holder, position)
    }
}
