package com.zalnetra.social.ui.adapter.chats

import android.os.SystemClock
import android.view.View

/**
 * Long-click listener that drops repeated long presses within [interval] ms of the last accepted
 * one; a dropped press is still consumed so no tap follows it.
 */
abstract class RepeatedLongClickListener(private val interval: Long = 500L) : View.OnLongClickListener {

    private var lastClickTime = 0L

    abstract fun onRepeatedLongPressClicked(view: View?): Boolean

    override fun onLongClick(v: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < interval) return true
        lastClickTime = now
        return onRepeatedLongPressClicked(v)
    }
}
