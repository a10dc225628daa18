/*
 * Handles taps on sticky headers drawn by a StickyRecyclerItemDecoration, as a touch listener on
 * the RecyclerView. Intercepted events pass through a GestureDetector, and a down over a header is
 * intercepted so the list does not take it. On a single tap up, the decoration's hit result drives
 * clicks on the header's child views, the header position is read from a view tag, and the
 * adapter's header click listener is notified.
 */
package com.zalnetra.social.ui.adapter.adapterCore.stickyHeader

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.adapterCore.holder.RecyclerViewHolder

class StickyHeaderTouchHelper(private val recyclerView: RecyclerView, private val decoration: StickyRecyclerItemDecoration) : RecyclerView.OnItemTouchListener {
    private val detector: GestureDetector

    init {
        detector = GestureDetector(recyclerView.context, SingleTapDetector())
    }

    /**
     * Every event reaches the detector first, so a tap or double tap it consumes is intercepted.
     */
    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val eventConsumed = detector.onTouchEvent(e)
        if (eventConsumed) {
            return true
        }

        // A down is intercepted only when the decoration reports a header holder under the point.
        if (e.action == MotionEvent.ACTION_DOWN) {
            val (first) = decoration.findHeaderPositionUnder(e.x, e.y)
            //如果点击的确实是头布局的位置，那么拦截事件交给点击事件处理
            return first != null
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    private inner class SingleTapDetector : GestureDetector.SimpleOnGestureListener() {
        /**
         * first is the header holder given to the listener, second the view walked by
         * performClick; a holder without a view throws.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val (first, second) = decoration.findHeaderPositionUnder(e.x, e.y)

            if (first != null) {
                if (second == null) {
                    throw NullPointerException()
                }
                performClick(second, e)
                val adapter = recyclerView.adapter
                if (adapter == null) {
                    throw TypeCastException("null cannot be cast to non-null type com.zalnetra.social.ui.adapter.adapterCore.stickyHeader.StickyRecyclerViewAdapter<*>")
                } else {
                    // Any adapter other than a StickyRecyclerViewAdapter fails this cast.
                    val stickyRecyclerViewAdapter: StickyRecyclerViewAdapter<*> = adapter as StickyRecyclerViewAdapter<*>
                    // The position comes from the sticky_position tag on the header's item view; a
                    // missing tag throws.
                    val pPos: Int = (first.itemView.getTag(R.id.sticky_position)
                            ?: throw TypeCastException("null cannot be cast to non-null type kotlin.Int")) as Int
                    val clickListener = stickyRecyclerViewAdapter.innerHeaderClickListener
                    if (clickListener != null) {
                        clickListener.onHeaderClick(first, second, pPos)
                    }
                    recyclerView.playSoundEffect(SoundEffectConstants.CLICK)
                    second.onTouchEvent(e)
                    return true
                }
            } else {
                return false
            }
        }

        /**
         * Returning true marks double taps as consumed, so they are intercepted too.
         */
        override fun onDoubleTap(event: MotionEvent): Boolean {
            return true
        }

        /**
         * Children are visited depth first before the view itself; the hit results are discarded.
         */
        private fun performClick(view: View, e: MotionEvent) {
            if (view is ViewGroup) {
                val childs: Iterable<View> = IntRange(0, view.childCount - 1).asIterable().map { view.getChildAt(it) }
                for (child in childs) {
                    performClick(child, e)
                }
            }
            containsBounds(view, e)
        }

        /**
         * The tap is truncated to whole pixels and tested against the hit rect, left and top
         * inclusive, right and bottom exclusive: rect (10,20,110,60) takes (50.7,30.2) as (50,30)
         * but rejects x=110.
         */
        private fun containsBounds(view: View, e: MotionEvent): View? {
            val x = e.x.toInt()
            val y = e.y.toInt()

            val hit = Rect()
            view.getHitRect(hit)

            // Order matters here: each visible view's hit rect is tested against the point before
            // the event is dispatched to it.
            return if (view.visibility == View.VISIBLE &&
                    hit.left < hit.right && hit.top < hit.bottom &&
                    x >= hit.left && x < hit.right && y >= hit.top && y < hit.bottom &&
                    view.dispatchTouchEvent(e)) {
                view.performClick()
                view
            } else null

        }
    }
}
