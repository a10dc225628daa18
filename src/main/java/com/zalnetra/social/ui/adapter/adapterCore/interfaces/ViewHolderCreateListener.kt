/*
 * Callback taking a newly created holder, with no position.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces

/**
 * 注册ViewHolder 的控件事件
 */
interface ViewHolderCreateListener<in VH> : Listener<VH> {
    fun onCreateViewHolder(holder: VH)
}
