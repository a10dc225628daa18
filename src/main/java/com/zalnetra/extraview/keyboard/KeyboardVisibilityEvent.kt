package com.zalnetra.extraview.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Reports the soft keyboard opening and closing, judged by how much of the activity's root view
 * the window leaves visible. The listener stays registered until the owner is destroyed.
 */
object KeyboardVisibilityEvent {
    /** The keyboard counts as open once it covers more than this share of the root view. */
    private const val KEYBOARD_MIN_SHARE = 0.15

    fun isKeyboardVisible(activity: Activity): Boolean {
        val root = rootView(activity)
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        return isOpen(root.rootView.height, visible.height())
    }

    fun isOpen(rootHeight: Int, visibleHeight: Int): Boolean =
        rootHeight > 0 && rootHeight - visibleHeight > rootHeight * KEYBOARD_MIN_SHARE

    fun setEventListener(activity: Activity, lifecycleOwner: LifecycleOwner, listener: KeyboardVisibilityEventListener) {
        val root = rootView(activity)
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private var wasOpen = false
            override fun onGlobalLayout() {
                val open = isKeyboardVisible(activity)
                if (open != wasOpen) {
                    wasOpen = open
                    listener.onVisibilityChanged(open)
                }
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

    private fun rootView(activity: Activity): View =
        (activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) ?: activity.window.decorView
}
