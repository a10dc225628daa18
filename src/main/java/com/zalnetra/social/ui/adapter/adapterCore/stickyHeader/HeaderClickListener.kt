/*
 * Callback for a tap inside a sticky header, giving its holder, the tapped view and the position.
 */
package com.zalnetra.social.ui.adapter.adapterCore.stickyHeader

import android.view.View
import com.zalnetra.social.ui.adapter.adapterCore.interfaces.Listener

interface HeaderClickListener<in VH> : Listener<VH> {
    fun onHeaderClick(holder: VH, clickView: View, position: Int)
}
