/*
 * Callback binding a holder at a position, with change payloads.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces

/**
 * ViewHolder 绑定数据
 */
interface ViewHolderBindListener<in VH> : Listener<VH> {
    fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>)
}
