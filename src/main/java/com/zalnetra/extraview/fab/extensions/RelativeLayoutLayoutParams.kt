/*
 * Strips all six parent-alignment rules from RelativeLayout params, so alignment rules applied
 * afterwards don't combine with stale ones.
 */
package com.zalnetra.extraview.fab.extensions

import android.widget.RelativeLayout

inline fun RelativeLayout.LayoutParams.clearParentAlignmentRules() {
    removeRule(RelativeLayout.ALIGN_PARENT_TOP)
    removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
    removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    removeRule(RelativeLayout.ALIGN_PARENT_START)
    removeRule(RelativeLayout.ALIGN_PARENT_END)
}
