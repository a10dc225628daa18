/*
 * Gives each item whose view holder is an instance of one of the listed classes an equal inset on
 * all four sides, and paints that inset in the divider colour. Other items get neither inset nor
 * paint. The offset pass and the draw pass use the same half width, so the painted frame fills
 * exactly the space reserved.
 */
package com.zalnetra.extraview.viewhelpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a divider of the given size and colour around the items whose view holders are of the given
 * classes (half on each side of an item, so neighbours share a full one).
 */
class GridItemDividerDecoration(
    private val dividedClasses: Array<Class<*>>,
    context: Context,
    @DimenRes dividerSize: Int,
    @ColorRes dividerColor: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Integer half of the pixel size: a 5 px divider gives 2 px per side, so two neighbours end up
     * 4 px apart.
     */
    private val half = context.resources.getDimensionPixelSize(dividerSize) / 2
    private val paint = Paint().apply { color = ContextCompat.getColor(context, dividerColor) }

    private fun isDivided(holder: RecyclerView.ViewHolder) = dividedClasses.any { it.isInstance(holder) }

    override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
        if (isDivided(parent.getChildViewHolder(view))) outRect.set(half, half, half, half) else outRect.setEmpty()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!isDivided(parent.getChildViewHolder(child))) continue
            val l = child.left.toFloat()
            val t = child.top.toFloat()
            val r = child.right.toFloat()
            val b = child.bottom.toFloat()
            // The top and bottom strips span the corners, and the side strips cover only the
            // item's height, so no area is painted twice.
            c.drawRect(l - half, t - half, r + half, t, paint)
            c.drawRect(l - half, b, r + half, b + half, paint)
            c.drawRect(l - half, t, l, b, paint)
            c.drawRect(r, t, r + half, b, paint)
        }
    }
}
