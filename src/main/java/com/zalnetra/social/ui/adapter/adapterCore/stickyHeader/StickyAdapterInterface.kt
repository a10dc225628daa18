/*
 * Contract for a sticky-header adapter: create and bind header holders per position, and give each
 * position a header id.
 */
package com.zalnetra.social.ui.adapter.adapterCore.stickyHeader

import android.view.ViewGroup

interface StickyAdapterInterface<VH> {
    fun onCreateHeaderViewHolder(parent: ViewGroup, position: Int): VH
    fun onBindHeaderViewHolder(holder: VH, position: Int)
    fun getHeaderId(position: Int): Long
}
