/*
 * Adds space above every item except the one at adapter position 0.
 */
package com.zalnetra.extraview.viewhelpers.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** Leaves the given space between consecutive items of a list. */
class SpacingItemDecoration(context: Context, @DimenRes spacing: Int) : RecyclerView.ItemDecoration() {
    private val space = context.resources.getDimensionPixelSize(spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position gets -1 here, and so no space.
        outRect.set(0, if (parent.getChildAdapterPosition(view) > 0) space else 0, 0, 0)
    }
}
