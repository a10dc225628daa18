/*
 * Callback taking a newly created sticky header holder, with no position given.
 */
package com.zalnetra.social.ui.adapter.adapterCore.stickyHeader

import com.zalnetra.social.ui.adapter.adapterCore.interfaces.Listener

/**
 * 注册ViewHolder 的控件事件
 */
interface HeaderViewHolderCreateListener<in VH> : Listener<VH> {
    fun onCreateHeaderViewHolder(holder: VH)
}
