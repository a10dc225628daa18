package com.zalnetra.extraview.pinCodeView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Code field of [PIN_LENGTH] digits drawn in separate cells, each over its own underline; the
 * underline of the next cell to fill is highlighted.
 */
class PinCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        isCursorVisible = false
        background = null
        linePaint.strokeWidth = 2 * density
    }

    override fun onDraw(canvas: Canvas) {
        val cell = (width - paddingLeft - paddingRight) / PIN_LENGTH.toFloat()
        val gap = cell * 0.15f
        val bottom = height - paddingBottom.toFloat()
        val text = text?.toString() ?: ""
        paint.color = currentTextColor
        paint.textAlign = Paint.Align.CENTER
        val baseline = bottom - 8 * density
        for (i in 0 until PIN_LENGTH) {
            val left = paddingLeft + i * cell
            if (i < text.length) canvas.drawText(text, i, i + 1, left + cell / 2, baseline, paint)
            linePaint.color = if (i == text.length && isFocused) currentTextColor else Color.LTGRAY
            canvas.drawLine(left + gap, bottom, left + cell - gap, bottom, linePaint)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        invalidate()
    }

    companion object {
        const val PIN_LENGTH = 6
    }
}
