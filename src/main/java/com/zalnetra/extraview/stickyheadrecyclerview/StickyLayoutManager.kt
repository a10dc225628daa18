package com.zalnetra.extraview.stickyheadrecyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.stickyheadrecyclerview.exposed.StickyHeader
import com.zalnetra.extraview.stickyheadrecyclerview.exposed.StickyHeaderHandler

/**
 * Vertical LinearLayoutManager that keeps the header of the section at the top pinned over the
 * list; the next header pushes it up as it arrives. Headers are the StickyHeader items of the
 * handler's data.
 */
class StickyLayoutManager(context: Context, private val headerHandler: StickyHeaderHandler) :
    LinearLayoutManager(context, VERTICAL, false) {

    private var elevate = false
    private var headerPosition = RecyclerView.NO_POSITION
    private var headerHolder: RecyclerView.ViewHolder? = null
    private val shadowPaint = Paint()
    private val shadowHeight = 4 * context.resources.displayMetrics.density

    private val decoration = object : RecyclerView.ItemDecoration() {
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) = drawHeader(c, parent)
    }

    /** Draws a shadow under the pinned header. */
    fun elevateHeaders(elevate: Boolean) {
        this.elevate = elevate
    }

    /** The position of the header of the section that [position] is in, or NO_POSITION. */
    fun headerPositionFor(position: Int): Int {
        val data = headerHandler.getAdapterData()
        for (i in minOf(position, data.size - 1) downTo 0) if (data[i] is StickyHeader) return i
        return RecyclerView.NO_POSITION
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        view.addItemDecoration(decoration)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeItemDecoration(decoration)
        super.onDetachedFromWindow(view, recycler)
    }

    // a data change may alter the pinned header: it is bound again on the next draw
    override fun onItemsChanged(recyclerView: RecyclerView) { headerPosition = RecyclerView.NO_POSITION }
    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) = onItemsChanged(recyclerView)
    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) = onItemsChanged(recyclerView)
    override fun onItemsUpdated(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) = onItemsChanged(recyclerView)

    private fun headerView(parent: RecyclerView, position: Int): View? {
        val adapter = parent.adapter ?: return null
        @Suppress("UNCHECKED_CAST")
        adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = headerHolder?.takeIf { headerPosition == position && it.itemViewType == adapter.getItemViewType(position) }
            ?: adapter.createViewHolder(parent, adapter.getItemViewType(position)).also {
                adapter.bindViewHolder(it, position)
                headerHolder = it
                headerPosition = position
            }
        val view = holder.itemView
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    private fun drawHeader(c: Canvas, parent: RecyclerView) {
        val first = findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        val position = headerPositionFor(first)
        if (position == RecyclerView.NO_POSITION) return
        val header = headerView(parent, position) ?: return
        // the next header on screen pushes the pinned one up
        var offset = 0f
        val data = headerHandler.getAdapterData()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val p = parent.getChildAdapterPosition(child)
            if (p > position && p < data.size && data[p] is StickyHeader && child.top < header.height) {
                offset = (child.top - header.height).toFloat()
                break
            }
        }
        c.save()
        c.translate(0f, offset)
        header.draw(c)
        if (elevate) {
            val bottom = header.height.toFloat()
            shadowPaint.shader = LinearGradient(0f, bottom, 0f, bottom + shadowHeight, 0x33000000, 0, Shader.TileMode.CLAMP)
            c.drawRect(0f, bottom, header.width.toFloat(), bottom + shadowHeight, shadowPaint)
        }
        c.restore()
    }
}
