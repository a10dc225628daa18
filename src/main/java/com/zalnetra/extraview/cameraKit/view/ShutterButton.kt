/*
 * Base for capture buttons. It draws the ring itself and leaves the centre mark to subclasses,
 * which receive each click through onSingleTap.
 */
package com.zalnetra.extraview.cameraKit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** Round capture button: a white ring around a centre mark that shrinks while pressed. */
abstract class ShutterButton(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val density = resources.displayMetrics.density

    init {
        isClickable = true
    }

    override fun performClick(): Boolean {
        super.performClick()
        // Runs after the normal click listener for every click, from touch or accessibility.
        onSingleTap()
        return true
    }

    protected abstract fun onSingleTap()

    /**
     * Redraws on each touch event so the pressed shrink appears and clears.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = super.onTouchEvent(event).also { invalidate() }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(cx, cy)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4 * density
        paint.color = Color.WHITE
        // The ring's centre line is inset by a full stroke width. For example, a 100 px view at
        // density 2 gets radius 42 and an 8 px stroke, with the outer edge at 46.
        canvas.drawCircle(cx, cy, radius - paint.strokeWidth, paint)
        paint.style = Paint.Style.FILL
        // The centre radius is 10 dp under the half size and drops to 85% while pressed: a 50 px
        // half at density 2 gives 30, or 25.5 when pressed.
        drawCenter(canvas, cx, cy, (radius - 10 * density) * if (isPressed) 0.85f else 1f)
    }

    protected abstract fun drawCenter(canvas: Canvas, cx: Float, cy: Float, radius: Float)
}
