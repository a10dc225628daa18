/*
 * Displays a drawable fitted to the view, which pinch, double tap and drag can zoom and pan.
 * baseMatrix fits the image to the view and zoomMatrix holds the user's zoom and pan. Each gesture
 * ends in apply, which combines the two, pulls the image back into bounds and sets the result as
 * imageMatrix. reset rebuilds the fit when the size or the bitmap changes.
 */
package com.zalnetra.extraview.zoom

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that fits its image and lets it be pinched (up to 4x), panned, and double-tapped
 * between fit and 2x.
 */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    /**
     * Zoom relative to the fitted size; zoomBy keeps it within 1 to 4 and reset puts it back to 1.
     */
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (scale <= 1f) return false
            zoomMatrix.postTranslate(-dx, -dy)
            apply()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // The result is always 1 or 2: at scale 3 the factor is 1/3, giving 1; at scale 1 the
            // factor is 2, giving 2.
            zoomBy((if (scale > 1f) 1f else 2f) / scale, e.x, e.y)
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        reset()
    }

    override fun setImageBitmap(bm: android.graphics.Bitmap?) {
        super.setImageBitmap(bm)
        reset()
    }

    private fun reset() {
        val d = drawable ?: return
        if (width == 0 || d.intrinsicWidth <= 0) return
        baseMatrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        zoomMatrix.reset()
        scale = 1f
        apply()
    }

    private fun zoomBy(factor: Float, x: Float, y: Float) {
        val target = (scale * factor).coerceIn(1f, 4f)
        // Scales by the clamped ratio about the focus point. Scale 3.5 with factor 1.5 gives 5.25,
        // which is clamped to 4, so the matrix scales by 4/3.5.
        zoomMatrix.postScale(target / scale, target / scale, x, y)
        scale = target
        apply()
    }

    /** Applies the zoom, keeping the image over the view where it is larger than the view. */
    private fun apply() {
        val d = drawable ?: return
        val m = Matrix(baseMatrix).apply { postConcat(zoomMatrix) }
        val r = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        m.mapRect(r)
        // When the image is narrower than the view it is centered. When it is wider, it shifts
        // only enough to close a gap: with view width 1000, left 50 and right 2050, dx is -50,
        // which brings the left edge to 0.
        val dx = if (r.width() <= width) width / 2f - r.centerX() else (-r.left).coerceAtMost(0f).coerceAtLeast(width - r.right)
        val dy = if (r.height() <= height) height / 2f - r.centerY() else (-r.top).coerceAtMost(0f).coerceAtLeast(height - r.bottom)
        // The shift is also stored in zoomMatrix, so the correction carries into the next gesture.
        zoomMatrix.postTranslate(dx, dy)
        m.postTranslate(dx, dy)
        imageMatrix = m
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // While zoomed, the parent is stopped from intercepting, so drags pan the image instead.
        parent?.requestDisallowInterceptTouchEvent(scale > 1f)
        return true
    }
}
