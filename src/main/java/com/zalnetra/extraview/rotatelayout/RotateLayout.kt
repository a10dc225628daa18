package com.zalnetra.extraview.rotatelayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup

/**
 * Shows its single child turned clockwise by [angle] degrees (a multiple of 90), measuring the
 * child with width and height swapped at 90 and 270. Touches are turned back to the child's frame.
 */
class RotateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val rotateMatrix = Matrix()
    private val inverse = Matrix()

    var angle: Int = 0
        set(value) {
            val normalized = ((value % 360) + 360) % 360
            if (field != normalized) {
                field = normalized
                requestLayout()
                invalidate()
            }
        }

    private val sideways get() = angle == 90 || angle == 270

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = getChildAt(0)
        if (child == null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
            return
        }
        if (sideways) measureChild(child, heightMeasureSpec, widthMeasureSpec) else measureChild(child, widthMeasureSpec, heightMeasureSpec)
        val w = if (sideways) child.measuredHeight else child.measuredWidth
        val h = if (sideways) child.measuredWidth else child.measuredHeight
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val child = getChildAt(0) ?: return
        val w = r - l
        val h = b - t
        val cw = child.measuredWidth
        val ch = child.measuredHeight
        // the child is laid out centred, then turned about the centre
        val left = (w - cw) / 2
        val top = (h - ch) / 2
        child.layout(left, top, left + cw, top + ch)
        rotateMatrix.setRotate(angle.toFloat(), w / 2f, h / 2f)
        rotateMatrix.invert(inverse)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        canvas.concat(rotateMatrix)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val turned = MotionEvent.obtain(event)
        turned.transform(inverse)
        val handled = super.dispatchTouchEvent(turned)
        turned.recycle()
        return handled
    }
}
