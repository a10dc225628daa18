package com.zalnetra.extraview.fab

import android.content.Context
import android.widget.TextView

/**
 * Supplies the items of a FloatingActionButton's speed-dial menu.
 */
abstract class SpeedDialMenuAdapter {
    abstract fun getCount(): Int

    abstract fun getMenuItem(context: Context, position: Int): SpeedDialMenuItem

    /** Lets the label be styled before it is shown. */
    open fun onPrepareItemLabel(context: Context, position: Int, label: TextView) {}

    /** Returns true to close the menu after the click. */
    open fun onMenuItemClick(position: Int): Boolean = true
}
