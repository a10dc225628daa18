/*
 * Callback receiving a holder and its position when clicked.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces

interface ClickListener<in VH> : Listener<VH> {
    fun onClick(holder: VH, position: Int)
}
