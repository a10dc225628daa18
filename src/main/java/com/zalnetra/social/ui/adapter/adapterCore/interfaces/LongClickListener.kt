/*
 * Long-click callback for a holder at a position, returning a Boolean.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces

interface LongClickListener<in VH> : Listener<VH> {
    fun onLongClick(holder: VH, position: Int): Boolean
}
