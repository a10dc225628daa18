package com.zalnetra.extraview.scroll.scroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView with a thumb along its right edge that can be dragged to jump through the list;
 * while dragging, a bubble shows the section name a SectionedAdapter gives for that position.
 */
class FastScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    interface SectionedAdapter {
        fun getSectionName(position: Int): String
    }

    private val density = resources.displayMetrics.density
    private val thumbWidth = 6 * density
    private val thumbHeight = 48 * density
    private val touchWidth = 24 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 20 * density; textAlign = Paint.Align.CENTER }
    private var dragging = false

    private fun scrollFraction(): Float {
        val range = computeVerticalScrollRange() - computeVerticalScrollExtent()
        return if (range <= 0) 0f else computeVerticalScrollOffset().toFloat() / range
    }

    private fun canScroll() = computeVerticalScrollRange() > computeVerticalScrollExtent()

    override fun draw(c: Canvas) {
        super.draw(c)
        if (!canScroll()) return
        val top = scrollFraction() * (height - thumbHeight)
        paint.color = if (dragging) Color.DKGRAY else Color.GRAY
        c.drawRoundRect(RectF(width - thumbWidth - 2 * density, top, width - 2 * density, top + thumbHeight), thumbWidth, thumbWidth, paint)
        val name = sectionName()
        if (dragging && !name.isNullOrEmpty()) {
            val size = 64 * density
            val cy = (top + thumbHeight / 2).coerceIn(size / 2, height - size / 2)
            val cx = width - touchWidth - size / 2
            c.drawCircle(cx, cy, size / 2, paint)
            paint.color = Color.WHITE
            c.drawText(name, cx, cy - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }

    private fun sectionName(): String? {
        val position = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return null
        if (position == NO_POSITION) return null
        return (adapter as? SectionedAdapter)?.getSectionName(position)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN && canScroll() && e.x >= width - touchWidth) {
            dragging = true
            return true
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val count = adapter?.itemCount ?: 0
                val fraction = ((e.y - thumbHeight / 2) / (height - thumbHeight)).coerceIn(0f, 1f)
                if (count > 0) {
                    val position = ((count - 1) * fraction).toInt()
                    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: scrollToPosition(position)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        invalidate()
        return true
    }
}
