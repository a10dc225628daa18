/*
 * Keeps the page counter of a post's multi-item list current. On every scroll state change, it
 * reads the first visible position from the layout manager and shows it one-based against the size
 * of the post's content list.
 */
package com.zalnetra.social.ui.adapter.news

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPost

internal class PostMultipleItemsScrollListener(
    private val linearLayoutManager: PreCacheLinearLayoutManager,
    private val adapter: NewsPostPagedAdapter,
    private val newsPost: NewsPost,
    private val position: Int,
    private val itemView: View
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Show the current page as "n/total"
        if (linearLayoutManager.findFirstVisibleItemPosition() > -1)
            itemView.findViewById<AppCompatTextView>(R.id.tv_page_position).text =
                (linearLayoutManager.findFirstVisibleItemPosition() + 1).toString() + "/" + newsPost.contentList!!.size
    }
}
