/*
 * Record button that keeps its own recording flag. Each tap flips the flag, redraws, then notifies
 * the listener, so the listener reads the new value of isRecording.
 */
package com.zalnetra.extraview.cameraKit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet

/** Record button: a red disc that turns into a red square while recording; each tap flips it. */
class VideoButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ShutterButton(context, attrs) {

    interface ActionListener {
        fun onSingleTap()
    }

    private var actionListener: ActionListener? = null
    var isRecording = false
        private set

    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    override fun onSingleTap() {
        // Only a tap changes the flag, since the setter is private.
        isRecording = !isRecording
        invalidate()
        actionListener?.onSingleTap()
    }

    override fun drawCenter(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        paint.color = Color.RED
        if (isRecording) {
            // The square's half side is 60% of the disc radius: radius 30 gives a 36 px square
            // with 4 dp corners.
            val half = radius * 0.6f
            canvas.drawRoundRect(cx - half, cy - half, cx + half, cy + half, 4 * density, 4 * density, paint)
        } else {
            canvas.drawCircle(cx, cy, radius, paint)
        }
    }
}
