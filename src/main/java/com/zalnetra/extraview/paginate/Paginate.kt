package com.zalnetra.extraview.paginate

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Calls [Callbacks.onLoadMore] when the list is scrolled to within the trigger threshold of its
 * last item (or is empty), unless a load is running or everything has been loaded. It checks on
 * every scroll and whenever the adapter's data changes.
 */
class Paginate private constructor(
    private val recyclerView: RecyclerView,
    private val callbacks: Callbacks,
    private val threshold: Int
) {
    interface Callbacks {
        fun onLoadMore()
        fun isLoading(): Boolean
        fun hasLoadedAllItems(): Boolean
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = checkEndOffset()
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = checkEndOffset()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = checkEndOffset()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = checkEndOffset()
    }

    private var observedAdapter: RecyclerView.Adapter<*>? = null

    init {
        recyclerView.addOnScrollListener(scrollListener)
        observedAdapter = recyclerView.adapter?.also { it.registerAdapterDataObserver(dataObserver) }
        checkEndOffset()
    }

    fun checkEndOffset() {
        val layoutManager = recyclerView.layoutManager ?: return
        val visibleItemCount = recyclerView.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisible = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is StaggeredGridLayoutManager ->
                if (layoutManager.childCount > 0) layoutManager.findFirstVisibleItemPositions(null).minOrNull() ?: 0 else 0
            else -> 0
        }
        if (shouldLoad(totalItemCount, visibleItemCount, firstVisible, threshold) &&
            !callbacks.isLoading() && !callbacks.hasLoadedAllItems()
        ) {
            callbacks.onLoadMore()
        }
    }

    /** Stops watching the list. */
    fun unbind() {
        recyclerView.removeOnScrollListener(scrollListener)
        observedAdapter?.unregisterAdapterDataObserver(dataObserver)
    }

    class Builder internal constructor(private val recyclerView: RecyclerView, private val callbacks: Callbacks) {
        private var threshold = 5

        fun setLoadingTriggerThreshold(threshold: Int) = apply { this.threshold = threshold }

        /** Only the no-row form (false) is supported: no loading row is inserted. */
        fun addLoadingListItem(addLoadingListItem: Boolean) = apply { }

        fun build() = Paginate(recyclerView, callbacks, threshold)
    }

    companion object {
        @JvmStatic
        fun with(recyclerView: RecyclerView, callbacks: Callbacks) = Builder(recyclerView, callbacks)

        /** True when the items past the visible ones number no more than the threshold. */
        @JvmStatic
        fun shouldLoad(totalItemCount: Int, visibleItemCount: Int, firstVisibleItem: Int, threshold: Int) =
            totalItemCount == 0 || totalItemCount - visibleItemCount <= firstVisibleItem + threshold
    }
}
