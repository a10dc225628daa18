/*
 * Shows pages of liked news posts, each as an image taken from its first content entry's file, and
 * reports taps on a mask view to the given listener. PagedListAdapter compares successive paged
 * lists with the companion callback to work out row moves and changes. getItem can return null for
 * a position whose data is not loaded yet. In that case onBindViewHolder leaves the row unbound,
 * and getItemByPosition returns an empty LikedNewsPost in its place.
 */
package com.zalnetra.social.ui.adapter.news

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.news.LikedNewsPost
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.ViewUtils
import kotlinx.android.synthetic.main.layout_my_liked_post_item.view.*

class LikedNewsPostPagedAdapter(private val context: Context, private val onPostItemEvents: OnPostItemEvents) :
    PagedListAdapter<LikedNewsPost, RecyclerView.ViewHolder>(movieDiffCallback) {

    companion object {
        private val movieDiffCallback = object : DiffUtil.ItemCallback<LikedNewsPost>() {
            // Rows with the same id count as one item, so a changed post updates in place instead
            // of being removed and inserted.
            override fun areItemsTheSame(oldItem: LikedNewsPost, newItem: LikedNewsPost): Boolean =
                oldItem.id == newItem.id

            // Uses LikedNewsPost's equals; when it returns false, the row is bound again.
            override fun areContentsTheSame(oldItem: LikedNewsPost, newItem: LikedNewsPost): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LikedNewsPostViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.layout_my_liked_post_item, parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val any = getItem(position)
        // A not-yet-loaded item skips binding, so a recycled row still shows its earlier image and
        // click target until the data arrives.
        any?.let {
            (holder as? LikedNewsPostViewHolder)?.bind(any, position)
        }
    }

    // Callers always get a non-null post; for an unloaded position this is a default-constructed
    // one.
    fun getItemByPosition(position: Int): LikedNewsPost = getItem(position) ?: LikedNewsPost()

    inner class LikedNewsPostViewHolder(itemView: View) : BaseViewHolder<LikedNewsPost>(itemView) {

        override fun bind(item: LikedNewsPost, position: Int) {
            // Only the first content entry is used; if the list, its file or its url is null,
            // nothing is loaded and the image view keeps its previous picture.
            item.contentList?.get(0)?.file?.url?.let {
                ViewUtils.load(itemView.iv_liked_post_item, BuildConfig.FILES_BASE_URL.plus(it))
            }
            // The position captured here is the one from bind time and is not updated if the list
            // shifts later.
            itemView.v_mask.setOnClickListener {
                onPostItemEvents.onItemClickEvent(itemView, item, position)
            }
        }
    }

    interface OnPostItemEvents {
        fun onItemClickEvent(itemView: View, newsPost: LikedNewsPost, position: Int)
    }

}
