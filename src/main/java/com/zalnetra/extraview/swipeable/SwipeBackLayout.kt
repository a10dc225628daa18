package com.zalnetra.extraview.swipeable

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * Wraps an activity's content so it can be dragged off to the right to close the activity:
 * released past a third of the width (or flung right) it slides out and the activity finishes,
 * otherwise it slides back. With swipe-from-edge on, only drags from the left edge count.
 */
class SwipeBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var swipeFromEdge = true
    private var finishing = false

    private val callback: ViewDragHelper.Callback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = !swipeFromEdge

        override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
            if (swipeFromEdge && childCount > 0) dragHelper.captureChildView(getChildAt(0), pointerId)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = left.coerceIn(0, width)

        override fun getViewHorizontalDragRange(child: View) = width

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (finishing && left >= width) activity()?.run { finish(); overridePendingTransition(0, 0) }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            finishing = xvel > dragHelper.minVelocity || (xvel >= 0 && releasedChild.left > width / 3)
            dragHelper.settleCapturedViewAt(if (finishing) width else 0, 0)
            ViewCompat.postInvalidateOnAnimation(this@SwipeBackLayout)
        }
    }
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f, callback)

    init {
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT)
    }

    fun setSwipeFromEdge(swipeFromEdge: Boolean) {
        this.swipeFromEdge = swipeFromEdge
    }

    private fun activity(): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }
}
