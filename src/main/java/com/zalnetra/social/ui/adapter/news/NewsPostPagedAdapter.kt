/*
 * Feeds a paged list of NewsPost items into a RecyclerView, picks one of eight row layouts for
 * each post, and wires each row's controls to an OnPostItemEvents listener. getItemViewType reads
 * the post's stored view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the loaded post to that holder's bind. Each holder builds its row from
 * the shared adapter helpers in a fixed order: bindPostHead first, then an image, video or
 * carousel helper, then bindPostBottom. Advertising posts take separate branches in the head and
 * bottom helpers. Like state and like counts are changed on the NewsPost object itself before the
 * listener is told. Rows holding several files host an inner horizontal playable RecyclerView;
 * these inner lists share one view pool, and the last one bound is exposed through getInnerRV.
 */
package com.zalnetra.social.ui.adapter.news

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.extraview.arvi.widget.PlayableItemsRecyclerView
import com.zalnetra.extraview.arvi.widget.PlaybackState
import com.zalnetra.extraview.cornered.CircleLayout
import com.zalnetra.extraview.loadmoretextview.ReadMoreOption
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.NewsPostFileItem
import com.zalnetra.social.models.news.PostViewType
import com.zalnetra.social.ui.adapter.adapterCore.BaseVideoViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils

/**
 * arviConfig goes to every video holder and to each inner carousel adapter, readMoreOption formats
 * post text, and onPostItemEvents receives all user actions. movieDiffCallback lets the paging
 * diff keep the row of a post whose id stays the same.
 */
class NewsPostPagedAdapter(
    private val context: Context,
    private val arviConfig: Config,
    internal val onPostItemEvents: OnPostItemEvents,
    private val readMoreOption: ReadMoreOption
) : PagedListAdapter<NewsPost, RecyclerView.ViewHolder>(movieDiffCallback) {
    /**
     * One pool is shared by the inner lists of all multiple-item rows, so an inner item view
     * recycled in one row can be reused by another row instead of being inflated again.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * Set to the inner list of the most recently bound multiple-item row, which follows bind
     * order, not which row is on screen. It stays null until such a row is bound.
     */
    private var currentInnerRecyclerView: PlayableItemsRecyclerView? = null
    private var muteAll = false

    /**
     * Every callback receives the post object and the adapter position captured when the row was
     * bound. That position can be stale if the list changed after binding.
     */
    interface OnPostItemEvents {
        fun onLikeCheckedEvent(newsPost: NewsPost, position: Int)
        fun onDislikeCheckedEvent(newsPost: NewsPost, position: Int)
        fun onPostHeadClickEvent(newsPost: NewsPost, position: Int)
        fun onPostShareClickEvent(newsPost: NewsPost, position: Int)
        fun onPostCommentClickEvent(newsPost: NewsPost, position: Int)
        fun onAdvertisementSurveyClickEvent(newsPost: NewsPost, position: Int)
        fun onPostSelected(newsPost: NewsPost, position: Int)
        fun onOptionsClickEvent(itemView: View, newsPost: NewsPost, position: Int)

    }

    /**
     * viewType is a PostViewType ordinal coming from getItemViewType. Video holders also get the
     * parent for their player base class. Any value matching none of the seven listed types falls
     * through to the empty layout, which only has a head and a bottom.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        if (viewType == PostViewType.LANDSCAPE_IMAGE_VIEW.ordinal) {
            val itemView =
                layoutInflater.inflate(R.layout.layout_post_landscape_image, parent, false)
            return LandScapeImageViewHolder(itemView)
        } else if (viewType == PostViewType.PORTRAIT_IMAGE_VIEW.ordinal) {
            val itemView =
                layoutInflater.inflate(R.layout.layout_post_portrait_image, parent, false)
            return PortraitImageViewHolder(itemView)
        } else if (viewType == PostViewType.SQUARE_IMAGE_VIEW.ordinal) {
            val itemView = layoutInflater.inflate(R.layout.layout_post_square_image, parent, false)
            return SquareImageViewHolder(itemView)
        } else if (viewType == PostViewType.LANDSCAPE_VIDEO_VIEW.ordinal) {
            val itemView =
                layoutInflater.inflate(R.layout.layout_post_landscape_video, parent, false)
            return LandScapeVideoViewHolder(parent, itemView)
        } else if (viewType == PostViewType.PORTRAIT_VIDEO_VIEW.ordinal) {
            val itemView =
                layoutInflater.inflate(R.layout.layout_post_portrait_video, parent, false)
            return PortraitVideoViewHolder(parent, itemView)
        } else if (viewType == PostViewType.SQUARE_VIDEO_VIEW.ordinal) {
            val itemView = layoutInflater.inflate(R.layout.layout_post_square_video, parent, false)
            return SquareVideoViewHolder(parent, itemView)
        } else if (viewType == PostViewType.MULTIPLE_ITEMS_VIEW.ordinal) {
            val itemView =
                layoutInflater.inflate(R.layout.layout_post_multiple_items, parent, false)
            return MultipleItemsViewHolder(itemView)
        } else {
            val itemView = layoutInflater.inflate(R.layout.layout_post_empty_items, parent, false)
            return EmptyItemsViewHolder(itemView)
        }
    }

    /**
     * getItem returns null for placeholders the paged list has not loaded yet. Such rows are left
     * unbound and keep whatever the recycled holder showed before. A holder of an unlisted class
     * is skipped as well.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let {
            if (holder is LandScapeImageViewHolder) {
                holder.bind(it, position)
            } else if (holder is PortraitImageViewHolder) {
                holder.bind(it, position)
            } else if (holder is SquareImageViewHolder) {
                holder.bind(it, position)
            } else if (holder is LandScapeVideoViewHolder) {
                holder.bind(it, position)
            } else if (holder is PortraitVideoViewHolder) {
                holder.bind(it, position)
            } else if (holder is SquareVideoViewHolder) {
                holder.bind(it, position)
            } else if (holder is MultipleItemsViewHolder) {
                holder.bind(it, position)
            } else if (holder is EmptyItemsViewHolder) {
                holder.bind(it, position)
            }
        }
    }

    /**
     * Unlike getItem, this never returns null, so callers get a usable post object for any
     * position.
     */
    fun getItemByPosition(position: Int): NewsPost {
        var item = getItem(position)
        if (item == null) {
            // Positions not loaded yet get a post with all default values
            item = NewsPost()
        }
        return item
    }

    /**
     * Null placeholders and posts whose postViewType is null both map to the square image layout.
     * For example, a position that has not loaded yet is given SQUARE_IMAGE_VIEW.ordinal.
     */
    override fun getItemViewType(position: Int): Int {
        getItem(position)?.let {
            val type = it.postViewType
            return type ?: PostViewType.SQUARE_IMAGE_VIEW.ordinal
        }
        return PostViewType.SQUARE_IMAGE_VIEW.ordinal
    }

    companion object {
        /**
         * Rows are matched by id, so an edited post keeps its row. Contents are compared with
         * equals, and any difference makes the diff report a change for that row.
         */
        private val movieDiffCallback = object : DiffUtil.ItemCallback<NewsPost>() {
            override fun areItemsTheSame(oldItem: NewsPost, newItem: NewsPost): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: NewsPost, newItem: NewsPost): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Binds the head, then the carousel of all files, then the bottom, in that order.
     */
    inner class MultipleItemsViewHolder(itemView: View) : BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostMultipleItems(itemView, item, position)
            bindPostBottom(itemView, item, position)
        }
    }

    /**
     * Plays the post's first file. The mute flag is kept per holder and is applied again in
     * onStateChanged.
     */
    inner class LandScapeVideoViewHolder(parent: ViewGroup, itemView: View) :
        BaseVideoViewHolder<NewsPost>(parent, itemView, arviConfig) {
        /**
         * Full address of the first file: the relative url is appended after
         * BuildConfig.FILES_BASE_URL.
         */
        private var videoUrl: String? = null
        var isMute = false

        /**
         * Video posts must have a non-empty contentList whose first item has a non-null isMute. A
         * null list or a null flag throws NullPointerException here, and an empty list throws on
         * index 0. When the first item's file or its url is null, videoUrl stays null and getUrl
         * gives an empty string.
         */
        override fun bind(item: NewsPost, position: Int) {
            videoUrl =
                item.contentList?.get(0)?.file?.url?.let { BuildConfig.FILES_BASE_URL + it }
            isMute = item.contentList?.get(0)?.isMute ?: throw NullPointerException()

            bindPostHead(itemView, item, position)
            bindPostVideo(itemView, item, position)
            bindPostBottom(itemView, item, position)

            // The icon is set in both branches on every bind, because a recycled holder may still
            // show the icon of the previous post.
            if (!isMute) {
                itemView.findViewById<ImageButton>(R.id.exo_volume)
                    .setImageResource(R.drawable.ic_exo_unmute)
            } else {
                itemView.findViewById<ImageButton>(R.id.exo_volume)
                    .setImageResource(R.drawable.ic_exo_mute)
            }
            // A new listener replaces the old one on each bind, so it is tied to this holder and
            // the current post.
            itemView.findViewById<ImageButton>(R.id.exo_volume)
                .setOnClickListener(LandScapeVideoBindClickListener(this, item))
        }

        override fun getUrl(): String {
            return videoUrl ?: ""
        }

        /**
         * The base handling runs first. When the player reports READY, the holder's isMute is
         * applied, so the choice made in bind holds for the prepared player. Other states need
         * nothing extra here.
         */
        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.READY -> setMuted(isMute)
                else -> {
                }
            }
        }
    }


    /**
     * Landscape, portrait and square image rows differ only in their layout. All three bind head,
     * image and bottom.
     */
    inner class LandScapeImageViewHolder(itemView: View) : BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostImage(itemView, item, position)
            bindPostBottom(itemView, item, position)
        }
    }

    /**
     * Follows the same flow as the landscape video holder and has the same requirement: a
     * non-empty contentList whose first item has a non-null isMute. Only the layout and the click
     * listener class differ.
     */
    inner class PortraitVideoViewHolder(parent: ViewGroup, itemView: View) :
        BaseVideoViewHolder<NewsPost>(parent, itemView, arviConfig) {
        private var videoUrl: String? = null
        var isMute = false

        override fun bind(item: NewsPost, position: Int) {
            videoUrl =
                item.contentList?.get(0)?.file?.url?.let { BuildConfig.FILES_BASE_URL + it }
            isMute = item.contentList?.get(0)?.isMute ?: throw NullPointerException()

            bindPostHead(itemView, item, position)
            bindPostVideo(itemView, item, position)
            bindPostBottom(itemView, item, position)

            if (!isMute) {
                itemView.findViewById<ImageButton>(R.id.exo_volume)
                    .setImageResource(R.drawable.ic_exo_unmute)
            } else {
                itemView.findViewById<ImageButton>(R.id.exo_volume)
                    .setImageResource(R.drawable.ic_exo_mute)
            }
            itemView.findViewById<ImageButton>(R.id.exo_volume)
                .setOnClickListener(PortraitVideoBindClickListener(this, item))
        }

        /**
         * Empty string when the first file has no url.
         */
        override fun getUrl(): String {
            return videoUrl ?: ""
        }

        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.READY -> setMuted(isMute)
                else -> {
                }
            }
        }
    }

    inner class PortraitImageViewHolder(itemView: View) : BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostImage(itemView, item, position)
            bindPostBottom(itemView, item, position)
        }
    }

    /**
     * Same flow and same contentList requirement as the other two video holders, with the square
     * layout and its own click listener class.
     */
    inner class SquareVideoViewHolder(parent: ViewGroup, itemView: View) :
        BaseVideoViewHolder<NewsPost>(parent, itemView, arviConfig) {
        private var videoUrl: String? = null
        var isMute = false

        override fun bind(item: NewsPost, position: Int) {
            videoUrl =
                item.contentList?.get(0)?.file?.url?.let { BuildConfig.FILES_BASE_URL + it }
            isMute = item.contentList?.get(0)?.isMute ?: throw NullPointerException()

            bindPostHead(itemView, item, position)
            bindPostVideo(itemView, item, position)
            bindPostBottom(itemView, item, position)

            if (!isMute) {
                itemView.findViewById<ImageButton>(R.id.exo_volume)
                    .setImageResource(R.drawable.ic_exo_unmute)
            } else {
                itemView.findViewById<ImageButton>(R.id.exo_volume)
                    .setImageResource(R.drawable.ic_exo_mute)
            }
            itemView.findViewById<ImageButton>(R.id.exo_volume)
                .setOnClickListener(SquareVideoBindClickListener(this, item))
        }

        override fun getUrl(): String {
            return videoUrl ?: ""
        }

        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.READY -> setMuted(isMute)
                else -> {
                }
            }
        }
    }

    inner class SquareImageViewHolder(itemView: View) : BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostImage(itemView, item, position)
            bindPostBottom(itemView, item, position)
        }
    }

    /**
     * Used for unknown view types. No media helper runs, so only the head and bottom are filled.
     */
    inner class EmptyItemsViewHolder(itemView: View) : BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostBottom(itemView, item, position)
        }
    }

    /**
     * Regular posts show the avatar and the options arrow and have a clickable head. Advertising
     * posts replace the creator title with the advertisement string and hide the avatar and arrow.
     * They also clear the head listener, so a recycled row does not keep a previous post's click.
     */
    private fun bindPostHead(itemView: View, newsPost: NewsPost, position: Int) {
        if (!newsPost.isAdvertising) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_next).visibility = View.VISIBLE
            itemView.findViewById<CircleLayout>(R.id.cl_post_head_ava).visibility = View.VISIBLE
            newsPost.profileInfo?.let {
                it.image?.let { image ->
                    val imgProfile = itemView.findViewById<AppCompatImageView>(R.id.iv_post_ava)
                    // Stored image paths are relative, so BuildConfig.FILES_BASE_URL is put in
                    // front of them before loading.
                    ViewUtils.load(context, imgProfile, BuildConfig.FILES_BASE_URL + image)
                }
                it.username?.let { username ->
                    itemView.findViewById<AppCompatTextView>(R.id.tv_post_creator_title).text =
                        username.trim()
                }
            }
            // The arrow passes itself as the anchor view to onOptionsClickEvent, together with the
            // post and position.
            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_next).setOnClickListener {
                onPostItemEvents.onOptionsClickEvent(
                    itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_next),
                    newsPost,
                    position
                )
            }
            itemView.findViewById<RelativeLayout>(R.id.rl_news_post_head).setOnClickListener {
                onPostItemEvents.onPostHeadClickEvent(newsPost, position)
            }
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tv_post_creator_title).apply {
                text = this@NewsPostPagedAdapter.context.getString(R.string.advertisement)
            }
            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_next).visibility = View.GONE
            itemView.findViewById<CircleLayout>(R.id.cl_post_head_ava).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rl_news_post_head).setOnClickListener(null)
        }
        // Runs for both regular and advertising posts. A null createdAt leaves the date text
        // unchanged.
        newsPost.createdAt?.let {
            itemView.findViewById<AppCompatTextView>(R.id.tv_created_at).text =
                DateUtil.generatePostData(itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_next).context, it)
        }
    }

    /**
     * Only the first file is shown. Its preview url and full url load into two separate image
     * views, and each load is skipped if the file or that url is null. An empty contentList throws
     * at index 0. The mask view on top gets the click listener, built from this adapter, the row
     * view, the post and the position.
     */
    private fun bindPostImage(itemView: View, newsPost: NewsPost, position: Int) {
        newsPost.contentList?.let {
            it[0].file?.let { newsPostFileItem ->
                newsPostFileItem.previewUrl?.let { previewUrl ->
                    val imgPreviewImage = itemView.findViewById<AppCompatImageView>(R.id.iv_preview_image)
                    ViewUtils.load(context, imgPreviewImage, BuildConfig.FILES_BASE_URL + previewUrl)
                }
            }
            it[0].file?.let { newsPostFileItem ->
                newsPostFileItem.url?.let { url ->
                    val imgPreviewImage = itemView.findViewById<AppCompatImageView>(R.id.iv_post_image)
                    ViewUtils.load(context, imgPreviewImage, BuildConfig.FILES_BASE_URL + url)
                }
            }
        }
        itemView.findViewById<View>(R.id.v_image_mask)
            .setOnClickListener(PostImageDoubleClickListener(this, itemView, newsPost, position))
    }

    /**
     * Loads the first file's preview into the video preview image, so a contentList that is
     * present must not be empty. The video mask gets its own click listener, built from the same
     * arguments as the image one.
     */
    private fun bindPostVideo(itemView: View, newsPost: NewsPost, position: Int) {
        newsPost.contentList?.let {
            val previewUrl = it[0].file?.previewUrl
            val imgPreviewImage = itemView.findViewById<AppCompatImageView>(R.id.iv_preview_video)
            ViewUtils.load(context, imgPreviewImage, BuildConfig.FILES_BASE_URL + previewUrl)
        }
        itemView.findViewById<View>(R.id.v_video_mask)
            .setOnClickListener(PostVideoDoubleClickListener(this, itemView, newsPost, position))
    }

    /**
     * Returns the inner list last stored by bindPostMultipleItems, or null if none has been bound.
     */
    fun getInnerRV(): PlayableItemsRecyclerView? = currentInnerRecyclerView

    /**
     * Exactly one of the two bottom layouts is made visible: post_bottom for regular posts and
     * post_advertising_bottom for ads. Visibility is set in both directions because rows are
     * recycled between post kinds.
     */
    private fun bindPostBottom(itemView: View, newsPost: NewsPost, position: Int) {
        if (!newsPost.isAdvertising) {
            itemView.findViewById<LinearLayout>(R.id.post_bottom).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.post_advertising_bottom).visibility =
                View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.iv_share).setOnClickListener {
                onPostItemEvents.onPostShareClickEvent(
                    newsPost,
                    position
                )
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_view).apply {
                text =
                    AppUtils.compressCounts(newsPost.viewCount)
            }
            // Null or empty text hides the text view. Otherwise readMoreOption puts the text into
            // the view.
            if (!newsPost.postText.isNullOrEmpty()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_post_text).visibility =
                    View.VISIBLE
                newsPost.postText?.let { text ->
                    readMoreOption.addReadMoreTo(
                        itemView.findViewById<AppCompatTextView>(R.id.tv_post_text),
                        text
                    )
                }

            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_post_text).visibility =
                    View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment).apply {
                text =
                    AppUtils.compressCounts(newsPost.comments)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment).setOnClickListener {
                onPostItemEvents.onPostCommentClickEvent(
                    newsPost,
                    position
                )
            }

            // Checked state and count are read from the post on every bind, so a recycled checkbox
            // does not show another post's like.
            itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).apply {
                text = AppUtils.compressCounts(newsPost.likes)
                isChecked = newsPost.isLikedByUser
            }

            // A checkbox toggles itself before its click listener runs, so isChecked already holds
            // the new state. Checking adds one to likes and unchecking subtracts one, both on the
            // post object; then the text is refreshed and the matching event fires. Example: likes
            // 5 and unchecked; a tap gives checked, 6 and onLikeCheckedEvent; a second tap gives 5
            // and onDislikeCheckedEvent.
            itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).setOnClickListener {
                if (itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).isChecked) {
                    newsPost.isLikedByUser = true
                    newsPost.likes = newsPost.likes!!.plus(1)
                    itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
                        AppUtils.compressCounts(newsPost.likes)
                    onPostItemEvents.onLikeCheckedEvent(newsPost, position)
                } else {
                    newsPost.isLikedByUser = false
                    newsPost.likes = newsPost.likes.minus(1)
                    itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
                        AppUtils.compressCounts(newsPost.likes)
                    onPostItemEvents.onDislikeCheckedEvent(newsPost, position)
                }
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.post_bottom).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.post_advertising_bottom).visibility =
                View.VISIBLE

            itemView.findViewById<AppCompatTextView>(R.id.tv_advertising_view).apply {
                text = AppUtils.compressCounts(newsPost.viewCount)
            }
            // Sharing an advertisement only shows the coming-soon toast.
            itemView.findViewById<AppCompatImageView>(R.id.iv_share_advertising).setOnClickListener {
                Toast.makeText(context, context.getString(R.string.coming_soon), Toast.LENGTH_SHORT)
                    .show()
            }
            if (!newsPost.postText.isNullOrEmpty()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_advertising_post_text).visibility =
                    View.VISIBLE
                newsPost.postText?.let { text ->
                    readMoreOption.addReadMoreTo(
                        itemView.findViewById<AppCompatTextView>(R.id.tv_advertising_post_text),
                        text
                    )
                }

            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_advertising_post_text).visibility =
                    View.GONE
            }
            // A non-null userAnswer means the survey was answered. The pulse target and the bonus
            // button are hidden and the submitted marker is shown.
            if (newsPost.userAnswer != null) {
                itemView.findViewById<View>(R.id.shadow_view).visibility = View.GONE
                itemView.findViewById<AppCompatButton>(R.id.btn_get_bonuses).visibility = View.GONE
                itemView.findViewById<AppCompatButton>(R.id.iv_bonus_submitted).visibility = View.VISIBLE
            } else {
                // Unanswered surveys show the pulse target and the bonus button without the
                // submitted marker, pulse the shadow view and route the bonus button to the survey event.
                itemView.findViewById<View>(R.id.shadow_view).visibility = View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.btn_get_bonuses).visibility = View.VISIBLE
                itemView.findViewById<AppCompatButton>(R.id.iv_bonus_submitted).visibility = View.GONE
                ViewUtils.animateInfinitePulse(itemView.findViewById<View>(R.id.shadow_view), 800L, 1.1f)
                itemView.findViewById<AppCompatButton>(R.id.btn_get_bonuses).setOnClickListener {
                    onPostItemEvents.onAdvertisementSurveyClickEvent(newsPost, position)
                }
            }
        }

    }

    /**
     * Builds a horizontal, page-snapping carousel of every file in the post inside the row. A new
     * inner adapter and layout manager are created on each bind. The snap helper and scroll
     * listener are guarded so that repeated binds of a recycled row do not stack them.
     */
    private fun bindPostMultipleItems(itemView: View, newsPost: NewsPost, position: Int) {
        // Reset to page one on every bind; for example, three files show 1/3.
        itemView.findViewById<AppCompatTextView>(R.id.tv_page_position).text =
            "1/${newsPost.contentList?.size}"
        val rvContentItems =
            itemView.findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)

        rvContentItems.apply {
            // Playback may be triggered while the inner list is idle or being dragged, and
            // autoplay runs one item at a time.
            setPlaybackTriggeringStates(
                PlayableItemsContainer.PlaybackTriggeringState.IDLING,
                PlayableItemsContainer.PlaybackTriggeringState.DRAGGING
            )
            setAutoplayMode(PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME)

            val rvLayoutManager =
                PreCacheLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    .apply {
                        isItemPrefetchEnabled = true
                        // This list is nested inside the feed, so up to four inner items are
                        // prefetched when the row first comes into view.
                        initialPrefetchItemCount = 4
                    }
            // The cast requires contentList to be an ArrayList; a null list fails the cast with an
            // exception.
            val rvAdapter = NewsPostInnerAdapter(context, newsPost.contentList as ArrayList<NewsPostFileItem>, arviConfig,
                object : NewsPostInnerAdapter.OnDoubleClick {
                    // A double tap only adds a like when the post is not liked yet, so repeated
                    // double taps count once. Example: likes 10 and unliked become 11 with one
                    // onLikeCheckedEvent, and a second double tap leaves 11. The checkbox is then
                    // forced to checked and its count refreshed.
                    override fun onDoubleClicked() {
                        if (!newsPost.isLikedByUser) {
                            newsPost.likes = newsPost.likes!!.plus(1)
                            onPostItemEvents.onLikeCheckedEvent(newsPost, position)
                        }
                        newsPost.isLikedByUser = true
                        itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).isChecked = true
                        itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
                            AppUtils.compressCounts(newsPost.likes)
                    }
                })

            setLayoutManager(rvLayoutManager)
            adapter = rvAdapter

            val scrollListener =
                PostMultipleItemsScrollListener(rvLayoutManager, this@NewsPostPagedAdapter, newsPost, position, itemView)
            // PagerSnapHelper throws if the list already has a fling listener, which a recycled
            // row keeps from an earlier bind. So the helper is attached only on the first bind.
            if (rvContentItems.onFlingListener == null) {
                PagerSnapHelper().attachToRecyclerView(rvContentItems)
            }
            (rvContentItems.getTag(R.id.rv_content_items) as? RecyclerView.OnScrollListener)?.let {
                rvContentItems.removeOnScrollListener(it)
            }
            rvContentItems.setTag(R.id.rv_content_items, scrollListener)
            rvContentItems.addOnScrollListener(scrollListener)
        }

        currentInnerRecyclerView = itemView.findViewById(R.id.rv_content_items)

        // Points the inner list at the adapter-wide pool that every carousel row shares.
        rvContentItems.setRecycledViewPool(viewPool)
    }

}
