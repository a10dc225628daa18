/*
 * Single-method interface mapping a position to a layout id, usable as a lambda.
 */
package com.zalnetra.social.ui.adapter.adapterCore.interfaces

fun interface LayoutFactory : Factory {
    fun getLayoutId(position: Int): Int
}
