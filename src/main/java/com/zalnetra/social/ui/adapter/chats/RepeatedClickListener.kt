package com.zalnetra.social.ui.adapter.chats

import android.os.SystemClock
import android.view.View

/**
 * Click listener that drops repeated taps: a tap within [interval] ms of the last accepted one is
 * ignored, so one bubble tap opens one screen or toggles one selection.
 */
abstract class RepeatedClickListener(private val interval: Long = 500L) : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onRepeatedClick(view: View?)

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < interval) return
        lastClickTime = now
        onRepeatedClick(v)
    }
}
