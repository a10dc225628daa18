/*
 * Shows interest posts from a paged list, picking a video cell or an image cell from the file type
 * of each post's first content item. Each cell loads that item's file by prefixing
 * BuildConfig.FILES_BASE_URL to its relative url. Single and double taps on the cell's mask view
 * go to OnInterestsItemEvents with the post and its position. getItemViewType and
 * onCreateViewHolder must agree on the same two codes: 1 for video and 0 for image. Video cells
 * start muted and apply the mute once their player is ready.
 */
package com.zalnetra.social.ui.adapter.interestdating.interests

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.widget.PlaybackState
import com.zalnetra.social.R
import com.zalnetra.social.models.interests.InterestsPost
import com.zalnetra.social.models.posts.PostFileType
import com.zalnetra.social.ui.adapter.adapterCore.BaseVideoViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.OnDoubleClickListener

/**
 * The DiffUtil callback lets the paged list refresh only changed rows, and the Config is handed to
 * every video cell's player base class.
 */
class InterestsListPagedAdapter(private val context: Context, private val arviConfig: Config, private val onInterestItemEvents: OnInterestsItemEvents) : PagedListAdapter<InterestsPost, RecyclerView.ViewHolder>(movieDiffCallback) {

    private var TYPE_FULL_IMAGE = 0
    private val TYPE_HALF_IMAGE = 1
    private val TYPE_QUARTER_IMAGE = 2
    private val TYPE_FULL_VIDEO = 3
    private val TYPE_HALF_VIDEO = 4
    private val TYPE_QUARTER_VIDEO = 5

    /**
     * Codes 0 and 1 come from getItemViewType; any other code also gets the image layout. The
     * video holder also gets the parent ViewGroup, which its base class requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            0 -> ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_interests_image_item, parent, false))
            1 -> VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_interests_video_item,
                    parent, false), parent)
            else -> ImageViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_interests_image_item, parent, false))
        }
    }

    /**
     * A null item, such as a placeholder that has not loaded yet, leaves the reused holder bound
     * to whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val post = getItem(position)
        post?.let {
            when(holder) {
                is VideoViewHolder -> {holder.bind(post, position) }
                is ImageViewHolder -> { holder.bind(post, position) }
            }
        }
    }

    /**
     * Plays the post's first content file through the base video holder, which reads the address
     * from getUrl and reports player states to onStateChanged.
     */
    inner class VideoViewHolder(itemView: View, parent: ViewGroup) : BaseVideoViewHolder<InterestsPost>(parent, itemView, arviConfig) {

        private var videoUrl: String? = null
        private var isMute = false

        override fun bind(item: InterestsPost, position: Int) {
            // The value is null if the content list, file or url is missing, and getUrl then
            // yields an empty string.
            videoUrl = item.contentList?.get(0)?.file?.url?.let { "${BuildConfig.FILES_BASE_URL}$it" }
            // Reset on every bind, so a recycled cell always starts muted.
            isMute = true
            bindPostVideo(itemView, item, position)
        }

        /**
         * The mute is applied at READY, because that is when the player can accept it.
         */
        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.READY -> setMuted(isMute)
                else -> {}
            }
        }

        /**
         * An empty string is returned when the item had no content list or file url.
         */
        override fun getUrl(): String = videoUrl ?: ""
    }

    inner class ImageViewHolder(itemView: View) : BaseViewHolder<InterestsPost>(itemView){
        override fun bind(item: InterestsPost, position: Int) {
            bindPostImage(itemView, item, position)
        }
    }

    /**
     * Returns a new empty InterestsPost instead of null when no item is loaded at that position.
     */
    fun getItemByPosition(position: Int) = getItem(position) ?: InterestsPost()

    companion object {
        // Rows are matched by id, then redrawn only when the equals check on InterestsPost reports
        // a change.
        private val movieDiffCallback = object : DiffUtil.ItemCallback<InterestsPost>() {
            override fun areItemsTheSame(oldItem: InterestsPost, newItem: InterestsPost): Boolean = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: InterestsPost, newItem: InterestsPost): Boolean = oldItem == newItem
        }
    }

    /**
     * Returns 1 only when the list is non-empty and the first file's fileType string equals
     * PostFileType.VIDEO.name. For example, a first file typed "VIDEO" gives 1, while a null or
     * empty list or a null fileType gives 0.
     */
    override fun getItemViewType(position: Int) : Int {
        return if (getItem(position)?.contentList != null && getItem(position)?.contentList?.size!! > 0
                && getItem(position)?.contentList?.get(0)?.file?.fileType != null && getItem(position)?.contentList!![0].file?.fileType == PostFileType.VIDEO.name
        ) {
            // It's a video element
            1
        } else {
            // It's an image element
            0
        }
    }

    private fun calculatePositionViewType(position: Int, isVideo: Boolean): Int {
        return if (isVideo) {
            when (position % 8) {
                // Special case 1 - when item at this position is half width
                1, 2 -> TYPE_HALF_IMAGE
                // Special case 2 - when item at this position is full width
                7 -> TYPE_FULL_IMAGE
                // Case for every other position - item is quarter width
                else -> TYPE_QUARTER_IMAGE
            }
        } else {
            when (position % 8) {
                // Special case 1 - when item at this position is half width
                1, 2 -> TYPE_HALF_VIDEO
                // Special case 2 - when item at this position is full width
                7 -> TYPE_FULL_VIDEO
                // Case for every other position - item is quarter width
                else -> TYPE_QUARTER_VIDEO
            }
        }
    }

    private fun setSpanView(itemView: View, viewType: Int, parent: ViewGroup) {
        itemView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val params = itemView.layoutParams

                if (params is StaggeredGridLayoutManager.LayoutParams) {
                    if (viewType == TYPE_FULL_IMAGE) {
                        // Image view type is full
                        params.isFullSpan = true
                    } else if (viewType == TYPE_HALF_IMAGE) {
                        // Image view type is half
                        params.isFullSpan = false
                        params.width = itemView.width / 2
                    } else if (viewType == TYPE_QUARTER_IMAGE) {
                        // Image view type is quarter
                        params.isFullSpan = false
                        params.width = itemView.width / 3
                    } else if (viewType == TYPE_FULL_VIDEO) {
                        // Video view type is full
                        params.isFullSpan = true
                    } else if (viewType == TYPE_HALF_VIDEO) {
                        // Video view type is half
                        params.isFullSpan = false
                        params.width = itemView.width / 2
                    } else if (viewType == TYPE_QUARTER_VIDEO) {
                        // Video view type is quarter
                        params.isFullSpan = false
                        params.width = itemView.width / 3
                    }

                    itemView.layoutParams = params
                    ((parent as RecyclerView).layoutManager as StaggeredGridLayoutManager?)?.invalidateSpanAssignments()
                }

                itemView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    private fun bindPostImage(itemView: View, interestsPost: InterestsPost, position: Int) {
        // A reused cell drops the picture and list icon of the post it showed before.
        Glide.with(itemView).clear(itemView.findViewById<AppCompatImageView>(R.id.iv_interests_post_image))
        itemView.findViewById<AppCompatImageView>(R.id.iv_list_icon).visibility = View.INVISIBLE
        interestsPost.contentList?.let { contentList ->
            if (contentList.isNotEmpty()) {
                // The icon marks posts with several items. A list of 3 shows it, and a list of 1
                // hides it.
                itemView.findViewById<AppCompatImageView>(R.id.iv_list_icon).visibility = if (contentList.size > 1) View.VISIBLE else View.INVISIBLE
                // A missing file or url leaves the image view empty, because it was cleared above.
                contentList[0].file?.url?.let {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_interests_post_image).also {view->
                        ViewUtils.load(view, "${BuildConfig.FILES_BASE_URL}$it")
                    }
                }
            }
        }

        // The listener is replaced on every bind, so taps report the post and position bound last
        // rather than those of an earlier item.
        itemView.findViewById<View>(R.id.v_interests_image_mask).setOnClickListener(object : OnDoubleClickListener(){
            override fun onDoubleClick(v: View?) {
                onInterestItemEvents.onInterestsDoubleClicked(interestsPost, position)
            }
            override fun onSingleClick(v: View?) {
                onInterestItemEvents.onInterestsClicked(itemView, interestsPost, position)
            }
        })
    }

    /**
     * Loads a still preview of the first content file into the video cell and routes taps the same
     * way the image cell does.
     */
    private fun bindPostVideo(itemView: View, interestsPost: InterestsPost, position: Int) {
        interestsPost.contentList?.let { contentList ->
            if (contentList.isNotEmpty()) {
                contentList[0].file?.url?.let {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_interests_preview_video).also {view->
                        ViewUtils.load(view, "${BuildConfig.FILES_BASE_URL}$it")
                    }
                }
            }
        }

        itemView.findViewById<View>(R.id.v_interests_video_mask).setOnClickListener(object : OnDoubleClickListener(){
            override fun onDoubleClick(v: View?) {
                onInterestItemEvents.onInterestsDoubleClicked(interestsPost, position)
            }
            override fun onSingleClick(v: View?) {
                onInterestItemEvents.onInterestsClicked(itemView, interestsPost, position)
            }
        })
    }

    /**
     * Returns both holder classes of this adapter, with the video holder first.
     */
    fun getDividedViewHolderClasses(): Array<Class<*>> {
        return arrayOf(VideoViewHolder::class.java, ImageViewHolder::class.java)
    }

    /**
     * Only the single-tap callback receives the tapped item view, along with the post and its
     * position.
     */
    interface OnInterestsItemEvents {
       fun onInterestsClicked(itemView: View, interestsPost: InterestsPost?, position: Int)
       fun onInterestsDoubleClicked(interestsPost: InterestsPost?, position: Int)
    }
}
