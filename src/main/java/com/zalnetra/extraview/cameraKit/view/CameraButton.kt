/*
 * Photo shutter button whose taps go to an optional listener; ShutterButton draws the ring and
 * sizes and shrinks the centre disc.
 */
package com.zalnetra.extraview.cameraKit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet

/** Photo shutter button: a white disc inside the ring. */
class CameraButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ShutterButton(context, attrs) {

    interface ActionListener {
        fun onSingleTap()
    }

    private var actionListener: ActionListener? = null

    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    override fun onSingleTap() {
        // Taps that arrive before a listener is set are ignored.
        actionListener?.onSingleTap()
    }

    override fun drawCenter(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        paint.color = Color.WHITE
        // The paint style is already FILL here, set by ShutterButton.onDraw.
        canvas.drawCircle(cx, cy, radius, paint)
    }
}
