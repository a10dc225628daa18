/*
 * Header holders are kept one per stickyId, and each time a header is asked for it is rebound to
 * the current position, measured to the list's inner width and laid out at its own origin.
 * getItemOffsets pushes the first item of each group down by its header's height. onDrawOver then
 * paints the headers into that space, walking the children from bottom to top, and records each
 * header's on-screen rectangle. findHeaderPositionUnder answers touch lookups from those
 * rectangles only, so its results match the most recent draw pass.
 */
package com.zalnetra.social.ui.adapter.adapterCore.stickyHeader

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder

/**
 * Draws a header above the first item of each stickyId group of a vertical list; the header of
 * the top group sticks to the top until the next header pushes it up. Items without a group
 * (STICKY_NONE) get no header.
 */
class StickyRecyclerItemDecoration(private val adapter: StickyAdapterInterface<RecyclerViewHolder>) : RecyclerView.ItemDecoration() {

    /**
     * One holder per header id, reused by every group with that id; header() rebinds it before
     * each use.
     */
    private val headers = HashMap<Long, RecyclerViewHolder>()
    /**
     * Header bounds in parent coordinates, in drawing order (bottom-most first), cleared and
     * refilled on every draw.
     */
    private val drawnHeaders = LinkedHashMap<RecyclerViewHolder, Rect>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views that are animating out have no adapter position and get no offset.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = header(parent, position).itemView.height
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawnHeaders.clear()
        // The lowest header has no header below it, so it starts with no upper limit.
        var nextHeaderTop = Int.MAX_VALUE
        // bottom-most first, so a group's header knows where the next one starts
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) == StickyHead.STICKY_NONE) continue
            // The top child always draws its group's header, even mid-group; that is the sticky
            // one.
            if (i != 0 && !startsGroup(position)) continue
            val holder = header(parent, position)
            val height = holder.itemView.height
            var top = child.top - height
            // Example: the top child is at -40 and the header is 60 tall, so top is -100, which is
            // raised to 0. If the next header sits at 30, the cap 30-60 = -30 applies, and the
            // sticky header is pushed 30 px up.
            if (i == 0) top = maxOf(0, top).coerceAtMost(nextHeaderTop - height)
            canvas.save()
            // The header was laid out at (0,0), so the canvas is moved to where it belongs.
            canvas.translate(parent.paddingLeft.toFloat(), top.toFloat())
            holder.itemView.draw(canvas)
            canvas.restore()
            drawnHeaders[holder] = Rect(parent.paddingLeft, top, parent.paddingLeft + holder.itemView.width, top + height)
            // The header drawn next (the one above) is capped so that it ends where this one
            // starts.
            nextHeaderTop = top
        }
    }

    /** The drawn header under (x, y) and its deepest child view under that point, or nulls. */
    fun findHeaderPositionUnder(x: Float, y: Float): Pair<RecyclerViewHolder?, View?> {
        for ((holder, rect) in drawnHeaders) {
            if (rect.contains(x.toInt(), y.toInt())) {
                // The point is made relative to the header before searching its children.
                return holder to viewUnder(holder.itemView, x - rect.left, y - rect.top)
            }
        }
        return null to null
    }

    /**
     * Children are searched last to first, so the one drawn on top wins among overlaps. The search
     * recurses in child coordinates and returns the deepest visible view containing the point, or
     * the view itself.
     */
    private fun viewUnder(view: View, x: Float, y: Float): View {
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                val child = view.getChildAt(i)
                if (child.visibility == View.VISIBLE && x >= child.left && x < child.right && y >= child.top && y < child.bottom) {
                    return viewUnder(child, x - child.left, y - child.top)
                }
            }
        }
        return view
    }

    private fun startsGroup(position: Int): Boolean {
        val id = adapter.getHeaderId(position)
        // With ids [5,5,7], positions 0 and 2 start groups and position 1 does not.
        return id != StickyHead.STICKY_NONE && (position == 0 || adapter.getHeaderId(position - 1) != id)
    }

    private fun header(parent: RecyclerView, position: Int): RecyclerViewHolder {
        val id = adapter.getHeaderId(position)
        // The position only picks the layout when the id is first seen; after that the cached
        // holder is rebound.
        val holder = headers.getOrPut(id) { adapter.onCreateHeaderViewHolder(parent, position) }
        adapter.onBindHeaderViewHolder(holder, position)
        val view = holder.itemView
        // The width is the list's width less its horizontal padding, exactly. An UNSPECIFIED
        // height lets the header take its natural height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width - parent.paddingLeft - parent.paddingRight, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return holder
    }
}
