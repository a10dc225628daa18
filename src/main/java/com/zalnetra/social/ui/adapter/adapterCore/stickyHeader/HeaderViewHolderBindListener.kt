/*
 * Callback binding a sticky header holder for a given position.
 */
package com.zalnetra.social.ui.adapter.adapterCore.stickyHeader

import com.zalnetra.social.ui.adapter.adapterCore.interfaces.Listener

interface HeaderViewHolderBindListener<in VH> : Listener<VH> {
    fun onBindHeaderViewHolder(holder: VH, position: Int)
}
