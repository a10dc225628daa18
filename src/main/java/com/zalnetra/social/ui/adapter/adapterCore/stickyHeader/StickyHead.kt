/*
 * Open base with a mutable sticky id that defaults to STICKY_NONE.
 */
package com.zalnetra.social.ui.adapter.adapterCore.stickyHeader

open class StickyHead(var stickyId: Long = STICKY_NONE) {
    companion object {
        const val STICKY_NONE = -1L;
    }
}
