/*
 * Drives a news feed list in which each NewsPost is mapped, by its postViewType ordinal, to one of
 * eight view holders. The holders share three bind helpers: one for the header, one for the media
 * area and one for the bottom action bar. Image, video and multi-item holders differ in which
 * media helper they call, and video holders also give the player base class a file URL and a mute
 * flag. Likes and clicks are written into the NewsPost object first and then reported through
 * OnPostItemEvents. Multi-item posts get a nested horizontal pager, every pager shares one view
 * pool, and the pager bound last is exposed through getInnerRV.
 */
package com.zalnetra.social.ui.adapter.news

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.arviutils.PreCacheLinearLayoutManager
import com.zalnetra.extraview.arvi.widget.PlayableItemsContainer
import com.zalnetra.extraview.arvi.widget.PlayableItemsRecyclerView
import com.zalnetra.extraview.arvi.widget.PlaybackState
import com.zalnetra.extraview.loadmoretextview.ReadMoreOption
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.NewsPostFileItem
import com.zalnetra.social.models.news.PostViewType
import com.zalnetra.social.ui.adapter.adapterCore.BaseVideoViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.OnDoubleClickListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * postItems is held by reference with no copy, so addItems and clear change the caller's list as
 * well.
 */
class NewsPostAdapter(
    private val context: Context,
    private val postItems: ArrayList<NewsPost>,
    private val arviConfig: Config,
    val onPostItemEvents: OnPostItemEvents,
    private val readMoreOption: ReadMoreOption
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Points at the inner pager of the multi-item post bound most recently. It is overwritten on
     * every such bind, so it need not be the pager currently on screen.
     */
    private var currentInnerRecyclerView: PlayableItemsRecyclerView? = null
    /**
     * One pool shared by every inner pager, so inner item views can be reused across different
     * multi-item posts instead of each pager keeping its own.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    private var muteAll: Boolean = false

    /**
     * Callbacks for user actions on a post. Each receives the post and the adapter position
     * captured when the holder was bound. Like and dislike calls arrive after the post's like
     * fields have already been updated.
     */
    interface OnPostItemEvents {
        fun onPostHeadClickEvent(newsPost: NewsPost, position: Int)
        fun onOptionsClickEvent(itemView: View, newsPost: NewsPost, position: Int)
        fun onPostSelected(newsPost: NewsPost, position: Int)
        fun onPostShareClickEvent(newsPost: NewsPost, position: Int)
        fun onPostCommentClickEvent(newsPost: NewsPost, position: Int)
        fun onDislikeCheckedEvent(newsPost: NewsPost, position: Int)
        fun onLikeCheckedEvent(newsPost: NewsPost, position: Int)
    }

    /**
     * Maps the view type back to a layout by comparing it with PostViewType ordinals. Any value
     * that matches none of the seven listed types gets the empty-items layout. Video holders also
     * receive the parent, which their base class constructor takes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == PostViewType.LANDSCAPE_IMAGE_VIEW.ordinal) {
            val view = inflater.inflate(R.layout.layout_post_landscape_image, parent, false)
            LandScapeImageViewHolder(view)
        } else if (viewType == PostViewType.PORTRAIT_IMAGE_VIEW.ordinal) {
            val view = inflater.inflate(R.layout.layout_post_portrait_image, parent, false)
            PortraitImageViewHolder(view)
        } else if (viewType == PostViewType.SQUARE_IMAGE_VIEW.ordinal) {
            val view = inflater.inflate(R.layout.layout_post_square_image, parent, false)
            SquareImageViewHolder(view)
        } else if (viewType == PostViewType.LANDSCAPE_VIDEO_VIEW.ordinal) {
            val view = inflater.inflate(R.layout.layout_post_landscape_video, parent, false)
            LandScapeVideoViewHolder(parent,view)
        } else if (viewType == PostViewType.PORTRAIT_VIDEO_VIEW.ordinal) {
            val view = inflater.inflate(R.layout.layout_post_portrait_video, parent, false)
            PortraitVideoViewHolder(parent,view)
        } else if (viewType == PostViewType.SQUARE_VIDEO_VIEW.ordinal) {
            val view = inflater.inflate(R.layout.layout_post_square_video, parent, false)
            SquareVideoViewHolder(parent,view)
        } else if (viewType == PostViewType.MULTIPLE_ITEMS_VIEW.ordinal) {
            val view = inflater.inflate(R.layout.layout_post_multiple_items, parent, false)
            MultipleItemsViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_post_empty_items, parent, false)
            EmptyItemsViewHolder(view)
        }
    }

    /**
     * Appends at the end and announces only the new range. Example: with 5 items and 3 new ones, l
     * is 4, the list grows to 8 and positions 5 to 7 are reported as inserted. An empty argument
     * reports a range of zero.
     */
    fun addItems(postItems: ArrayList<NewsPost>) {
        val l = this.postItems.size - 1
        this.postItems.addAll(postItems)
        notifyItemRangeInserted(l + 1, postItems.size)
    }

    /**
     * notifyDataSetChanged is used because every row disappears at once.
     */
    fun clear() {
        postItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until itemCount.
     */
    fun getItem(position: Int) = postItems[position]

    fun getItemByPosition(position: Int): NewsPost {
        return getItem(position) ?: NewsPost()
    }

    override fun getItemCount(): Int {
        return postItems.size
    }

    /**
     * Dispatches on the holder's runtime class, so the holder chosen in onCreateViewHolder decides
     * which bind helpers run for this post.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val post = postItems[position]
        when (holder) {
            is LandScapeImageViewHolder -> holder.bind(post, position)
            is PortraitImageViewHolder -> holder.bind(post, position)
            is SquareImageViewHolder -> holder.bind(post, position)
            is LandScapeVideoViewHolder -> holder.bind(post, position)
            is PortraitVideoViewHolder -> holder.bind(post, position)
            is SquareVideoViewHolder -> holder.bind(post, position)
            is MultipleItemsViewHolder -> holder.bind(post, position)
            is EmptyItemsViewHolder -> holder.bind(post, position)
        }
    }

    /**
     * Returns the stored ordinal directly, and a post with no postViewType is treated as a square
     * image. The stored number must follow PostViewType's ordinal order for onCreateViewHolder to
     * pick the intended layout.
     */
    override fun getItemViewType(position: Int): Int {
        return postItems[position].postViewType ?: PostViewType.SQUARE_IMAGE_VIEW.ordinal
    }

    fun getInnerRV() = currentInnerRecyclerView

    /**
     * Binds header, media and bottom bar in that order. The portrait and square image holders do
     * the same against their own layouts.
     */
    inner class LandScapeImageViewHolder(itemView: View) :
        BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostImage(itemView, item, position)
            bindPostBottom(itemView, item, position)

        }

    }

    /**
     * Supplies the first content file's URL to the base video holder through getUrl and adds a
     * per-post mute toggle that is kept in step with the post's first content item.
     */
    inner class LandScapeVideoViewHolder(parent: ViewGroup,itemView: View) :
        BaseVideoViewHolder<NewsPost>(parent, itemView, arviConfig) {

        /**
         * Full URL of the first content file, rebuilt on each bind.
         */
        private var videoUrl: String? = null
        /**
         * Holder-side copy of the first content item's isMute flag. bind reloads it, so the value
         * follows the post rather than the recycled holder.
         */
        var isMute = false

        override fun bind(item: NewsPost, position: Int) {
            // The URL is built from the first content item's file. A null contentList or file url
            // leaves videoUrl null, and getUrl then returns an empty string.
            videoUrl = item.contentList?.get(0)?.file?.url?.let { "${BuildConfig.FILES_BASE_URL}$it" }
            // Requires a first content item with isMute set. An empty contentList throws from
            // get(0), and a null anywhere in the chain throws from !!.
            isMute = item.contentList?.get(0)?.isMute!!
            bindPostHead(itemView, item, position)
            bindPostVideo(itemView, item, position)
            bindPostBottom(itemView, item, position)

            // The icon shows the current state: the unmute icon while sound is on, the mute icon
            // while muted.
            if (isMute.not()) {
                itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_unmute)
            } else {
                itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_mute)
            }

            // Toggle flow: set the icon for the new state, write that state into the post's first
            // content item so a later rebind restores it, flip the holder flag, then apply it to
            // the player. Example: with isMute true, a tap stores false in the item, isMute
            // becomes false and setMuted(false) runs.
            itemView.findViewById<ImageButton>(R.id.exo_volume).setOnClickListener {
                if (isMute) {
                    itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()

                    YoYo.with(BounceInAnimator())

                        .delay(0)
                        .duration(600)
                        .playOn(itemView.findViewById<ImageButton>(R.id.exo_volume))
                    itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_unmute)
                    // isMute.xor(true) is the negation of isMute, so in this branch it stores
                    // false.
                    item.contentList?.get(0)?.isMute = isMute.xor(true)
                } else {
                    itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()

                    YoYo.with(BounceInAnimator())

                        .delay(0)
                        .duration(600)
                        .playOn(itemView.findViewById<ImageButton>(R.id.exo_volume))

                    itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_mute)
                    // Stores true, the state the holder is switching to.
                    item.contentList?.get(0)?.isMute = isMute.not()
                }
                isMute = isMute.not()

                // Runs after the flag flips, so the player gets the new state.
                setMuted(isMute)
            }
        }

        /**
         * Reapplies the holder's mute flag each time playback reports READY, so a player that
         * becomes ready after bind or after a toggle uses the current setting. Other states go
         * only to the base class.
         */
        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.READY -> {
                    setMuted(isMute)
                }
                else -> {}
            }
        }

        /**
         * Returns an empty string when the post has no file URL.
         */
        override fun getUrl(): String {
            return videoUrl ?: ""
        }
    }

    inner class PortraitImageViewHolder(itemView: View) :
        BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostImage(itemView, item, position)
            bindPostBottom(itemView, item, position)
        }

    }

    /**
     * Same URL, mute and toggle handling as LandScapeVideoViewHolder, bound against the portrait
     * video layout.
     */
    inner class PortraitVideoViewHolder(parent: ViewGroup,itemView: View) :
        BaseVideoViewHolder<NewsPost>(parent, itemView, arviConfig) {

        private var videoUrl: String? = null
        var isMute = false

        override fun bind(item: NewsPost, position: Int) {
            videoUrl = item.contentList?.get(0)?.file?.url?.let { "${BuildConfig.FILES_BASE_URL}$it" }
            // Same precondition as the landscape holder: the first content item and its isMute
            // must exist.
            isMute = item.contentList?.get(0)?.isMute!!
            bindPostHead(itemView, item, position)
            bindPostVideo(itemView, item, position)
            bindPostBottom(itemView, item, position)

            if (isMute.not()) {
                itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_unmute)
            } else {
                itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_mute)
            }

            itemView.findViewById<ImageButton>(R.id.exo_volume).setOnClickListener {
                if (isMute) {
                    itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()

                    YoYo.with(BounceInAnimator())

                        .delay(0)
                        .duration(600)
                        .playOn(itemView.findViewById<ImageButton>(R.id.exo_volume))
                    itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_unmute)
                    item.contentList?.get(0)?.isMute = isMute.xor(true)
                } else {
                    itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()

                    YoYo.with(BounceInAnimator())
                        .delay(0)
                        .duration(600)
                        .playOn(itemView.findViewById<ImageButton>(R.id.exo_volume))

                    itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_mute)
                    item.contentList?.get(0)?.isMute = isMute.not()
                }
                isMute = isMute.not()

                setMuted(isMute)
            }
        }

        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.READY -> {
                    setMuted(isMute)
                }
                else -> {}
            }
        }

        override fun getUrl(): String {
            return videoUrl ?: ""
        }
    }

    inner class SquareImageViewHolder(itemView: View) :
        BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostImage(itemView, item, position)
            bindPostBottom(itemView, item, position)
        }
    }

    /**
     * Same URL, mute and toggle handling as LandScapeVideoViewHolder, bound against the square
     * video layout.
     */
    inner class SquareVideoViewHolder(parent: ViewGroup,itemView: View) :
        BaseVideoViewHolder<NewsPost>(parent, itemView, arviConfig) {

        private var videoUrl: String? = null
        var isMute = false

        override fun bind(item: NewsPost, position: Int) {
            videoUrl = item.contentList?.get(0)?.file?.url?.let { "${BuildConfig.FILES_BASE_URL}$it" }
            // Same precondition as the other video holders: the first content item and its isMute
            // must exist.
            isMute = item.contentList?.get(0)?.isMute!!
            bindPostHead(itemView, item, position)
            bindPostVideo(itemView, item, position)
            bindPostBottom(itemView, item, position)

            if (isMute.not()) {
                itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_unmute)
            } else {
                itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_mute)
            }

            itemView.findViewById<ImageButton>(R.id.exo_volume).setOnClickListener {
                if (isMute) {
                    itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()

                    YoYo.with(BounceInAnimator())

                        .delay(0)
                        .duration(600)
                        .playOn(itemView.findViewById<ImageButton>(R.id.exo_volume))
                    itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_unmute)
                    item.contentList?.get(0)?.isMute = isMute.xor(true)
                } else {
                    itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()

                    YoYo.with(BounceInAnimator())
                        .delay(0)
                        .duration(600)
                        .playOn(itemView.findViewById<ImageButton>(R.id.exo_volume))

                    itemView.findViewById<ImageButton>(R.id.exo_volume).setImageResource(R.drawable.ic_exo_mute)
                    item.contentList?.get(0)?.isMute = isMute.not()
                }
                isMute = isMute.not()

                setMuted(isMute)
            }

        }

        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.READY -> {
                    setMuted(isMute)
                }
                else -> {}
            }
        }

        override fun getUrl(): String {
            return videoUrl ?: ""
        }
    }

    /**
     * Uses bindPostMultipleItems instead of an image or video helper, so its media area is a
     * nested pager.
     */
    inner class MultipleItemsViewHolder(itemView: View) :
        BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostMultipleItems(itemView, item, position)
            bindPostBottom(itemView, item, position)
        }
    }

    /**
     * Has no media area, so only the header and bottom bar are bound. This holder also serves view
     * types that match no listed layout.
     */
    inner class EmptyItemsViewHolder(itemView: View) :
        BaseViewHolder<NewsPost>(itemView) {

        override fun bind(item: NewsPost, position: Int) {
            bindPostHead(itemView, item, position)
            bindPostBottom(itemView, item, position)
        }
    }

    /**
     * Header fields are written only when present, so a null image, username or createdAt leaves
     * the view showing what it already held. Both click listeners are replaced on every bind, so
     * they report the post and position of the current bind.
     */
    private fun bindPostHead(itemView: View, newsPost: NewsPost, position: Int) {
        newsPost.profileInfo?.let { profileInfo ->
            profileInfo.image?.let { image ->
                ViewUtils.load(context, itemView.findViewById(R.id.iv_post_ava),
                    "${BuildConfig.FILES_BASE_URL}$image")
            }
            profileInfo.username?.let { username ->
                itemView.findViewById<AppCompatTextView>(R.id.tv_post_creator_title).text =
                    username.trim()
            }
        }
        newsPost.createdAt?.let { createdAt ->
            val mil = createdAt
            // DateUtil formats createdAt as given, using the context of a header view.
            itemView.findViewById<AppCompatTextView>(R.id.tv_created_at).text =
                DateUtil.generatePostData(itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_next).context, mil)
        }

        itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_next).setOnClickListener {
            onPostItemEvents.onOptionsClickEvent(itemView.findViewById(R.id.iv_arrow_next), newsPost, position)
        }
        itemView.findViewById<RelativeLayout>(R.id.rl_news_post_head).setOnClickListener {
            onPostItemEvents.onPostHeadClickEvent(newsPost, position)
        }

    }

    /**
     * Sets the view count, post text, comment count and like state, and wires the share, comment
     * and like actions. Each of these is written again on every bind, so a recycled row does not
     * keep the previous post's counts or listeners.
     */
    private fun bindPostBottom(itemView: View, newsPost: NewsPost, position: Int) {

        itemView.findViewById<AppCompatImageView>(R.id.iv_share).setOnClickListener {
            onPostItemEvents.onPostShareClickEvent(newsPost, position)
        }
        itemView.findViewById<AppCompatTextView>(R.id.tv_view).text =
            AppUtils.compressCounts(newsPost.viewCount)

        val text = newsPost.postText
        // Null or empty text hides the view with GONE so it takes no space. Otherwise the view is
        // made visible and readMoreOption writes the text into it.
        if (!text.isNullOrEmpty()) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_post_text).visibility = View.VISIBLE
            text.let { readMoreOption.addReadMoreTo(itemView.findViewById(R.id.tv_post_text), it) }
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tv_post_text).visibility = View.GONE
        }
        itemView.findViewById<AppCompatTextView>(R.id.tv_comment).text =
            AppUtils.compressCounts(newsPost.comments)

        itemView.findViewById<AppCompatTextView>(R.id.tv_comment).setOnClickListener {
            onPostItemEvents.onPostCommentClickEvent(newsPost, position)
        }

        itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
            AppUtils.compressCounts(newsPost.likes)
        // Setting isChecked in code does not fire an OnClickListener, so binding never counts a
        // like.
        itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).isChecked =
            newsPost.isLikedByUser

        // By the time onClick runs, the checkbox has already toggled, so isChecked holds the new
        // state. The post is updated first, then the label, then the callback. Example: with likes
        // at 10, checking gives 11 and onLikeCheckedEvent, and unchecking again gives 10 and
        // onDislikeCheckedEvent.
        itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).setOnClickListener {
            if (itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).isChecked) {
                newsPost.isLikedByUser = true
                newsPost.likes += 1
                itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
                    AppUtils.compressCounts(newsPost.likes)
                onPostItemEvents.onLikeCheckedEvent(newsPost, position)
            } else {
                newsPost.isLikedByUser = false
                newsPost.likes -= 1
                itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
                    AppUtils.compressCounts(newsPost.likes)
                onPostItemEvents.onDislikeCheckedEvent(newsPost, position)
            }
        }
    }

    /**
     * Loads the first content file's preview into iv_preview_image and the full file into
     * iv_post_image, each prefixed with FILES_BASE_URL. A missing URL skips that load. The mask
     * view on top takes the double tap.
     */
    private fun bindPostImage(itemView: View, newsPost: NewsPost, position: Int) {
        newsPost.contentList?.get(0)?.file?.previewUrl?.let { previewImageUrl ->
            ViewUtils.load(context, itemView.findViewById(R.id.iv_preview_image),
                "${BuildConfig.FILES_BASE_URL}$previewImageUrl")
        }
        newsPost.contentList?.get(0)?.file?.url?.let { firstContentItem ->
            ViewUtils.load(
                context,
                itemView.findViewById(R.id.iv_post_image),
                "${BuildConfig.FILES_BASE_URL}$firstContentItem"
            )
        }
        // A double tap shows the like animation and, after 600 ms, hides it and marks the post
        // liked. Single taps do nothing.
        itemView.findViewById<View>(R.id.v_image_mask).setOnClickListener(object :OnDoubleClickListener(){
            override fun onDoubleClick(v: View?) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).requestFocus()

                YoYo.with(BounceInAnimator())
                    .delay(0)
                    .duration(600)
                    .playOn(itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim))
                // The delayed block is handed to RunOnUiThread.safelyWithDelay with 600, matching
                // the animation's duration, from a coroutine on the main dispatcher.
                CoroutineScope(Dispatchers.Main).launch {
                    RunOnUiThread(itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).context)
                        .safelyWithDelay({
                            itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).visibility =
                                View.GONE
                            // A double tap adds a like only when the post is not yet liked, so
                            // repeating it on a liked post changes no count and fires no callback.
                            // Example: with likes at 4 and not liked, the count becomes 5 and
                            // onLikeCheckedEvent fires; a second double tap leaves it at 5.
                            if (newsPost.isLikedByUser.not()) {
                                newsPost.likes += 1
                                onPostItemEvents.onLikeCheckedEvent(newsPost, position)
                            }

                            newsPost.isLikedByUser = true
                            // Setting isChecked here does not trigger the checkbox's click
                            // listener, so the like is not counted a second time.
                            itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).isChecked = true
                            itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
                                AppUtils.compressCounts(newsPost.likes)
                        }, 600)
                }

            }

            override fun onSingleClick(v: View?) {

            }
        })

    }

    /**
     * Loads the first content file's URL into iv_preview_video through the ViewUtils.load overload
     * that takes no context. The double-tap like on the video mask follows the same steps and 600
     * ms timing as bindPostImage.
     */
    private fun bindPostVideo(itemView: View, newsPost: NewsPost, position: Int) {
        newsPost.contentList?.get(0)?.file?.url?.let { url ->
            ViewUtils.load(itemView.findViewById(R.id.iv_preview_video),
                "${BuildConfig.FILES_BASE_URL}$url")
        }

        itemView.findViewById<View>(R.id.v_video_mask).setOnClickListener(object :OnDoubleClickListener(){
            override fun onDoubleClick(v: View?) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).requestFocus()

                YoYo.with(BounceInAnimator())
                    .delay(0)
                    .duration(600)
                    .playOn(itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim))
                CoroutineScope(Dispatchers.Main).launch {
                    RunOnUiThread(itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).context)
                        .safelyWithDelay({
                            itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility =
                                View.GONE
                            if (newsPost.isLikedByUser.not()) {
                                newsPost.likes += 1
                                onPostItemEvents.onLikeCheckedEvent(newsPost, position)
                            }

                            newsPost.isLikedByUser = true
                            itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).isChecked = true
                            itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
                                AppUtils.compressCounts(newsPost.likes)
                        }, 600)
                }
            }

            override fun onSingleClick(v: View?) {

            }
        })

    }

    /**
     * Builds a horizontal, snapping pager over the post's content items, with a page label kept
     * current by a scroll listener. A new layout manager and a new NewsPostInnerAdapter are
     * created on each bind, while the snap helper is attached once per RecyclerView and the scroll
     * listener is swapped rather than stacked.
     */
    private fun bindPostMultipleItems(itemView: View, newsPost: NewsPost, position: Int) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_page_position).text =
            "1/${newsPost.contentList?.size}"
        val multipleItemsRV = itemView.findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items)
        multipleItemsRV.setPlaybackTriggeringStates(
            PlayableItemsContainer.PlaybackTriggeringState.IDLING,
            PlayableItemsContainer.PlaybackTriggeringState.DRAGGING
        )
        multipleItemsRV.autoplayMode = PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME

        val layoutManager = PreCacheLinearLayoutManager(multipleItemsRV.context,
            RecyclerView.HORIZONTAL, false)
        // initialPrefetchItemCount sets how many items are prepared ahead while this pager is
        // nested inside the outer list.
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.initialPrefetchItemCount = 4

        // contentList is cast to ArrayList, so a null contentList or one of another list type
        // fails here with an exception.
        val adapter =
            NewsPostInnerAdapter(
                multipleItemsRV.context,
                newsPost.contentList as ArrayList<NewsPostFileItem>,
                arviConfig,
                object :NewsPostInnerAdapter.OnDoubleClick{
                    // An inner double tap applies the same like-once rule as the single-media
                    // masks, with no delay or overlay animation in this callback.
                    override fun onDoubleClicked() {
                        if (newsPost.isLikedByUser.not()) {
                            newsPost.likes += 1
                            onPostItemEvents.onLikeCheckedEvent(newsPost, position)
                        }

                        newsPost.isLikedByUser = true
                        itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).isChecked = true
                        itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
                            AppUtils.compressCounts(newsPost.likes)
                    }

                }
            )
        multipleItemsRV.layoutManager = layoutManager
        multipleItemsRV.adapter = adapter
        val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no item
                // is laid out, so the label changes only for a real page. Example: a first visible
                // index of 2 in a 5-item post shows 3/5.
                if (layoutManager.findFirstVisibleItemPosition() > -1) {
                    val page = layoutManager.findFirstVisibleItemPosition() + 1
                    itemView.findViewById<AppCompatTextView>(R.id.tv_page_position).text =
                        "$page/${newsPost.contentList?.size}"
                }
            }
        }
        // A snap helper can only be attached once, it sets the fling listener
        if (multipleItemsRV.onFlingListener == null){
            PagerSnapHelper().attachToRecyclerView(itemView.findViewById(R.id.rv_content_items))
        }

        (multipleItemsRV.getTag(R.id.rv_content_items) as? RecyclerView.OnScrollListener)?.let {
            // The listener from the holder's previous bind is stored as a tag on the RecyclerView
            // and removed here, so a recycled row keeps exactly one page-label listener, and that
            // listener refers to the current post.
            multipleItemsRV.removeOnScrollListener(it)
        }
        multipleItemsRV.setTag(R.id.rv_content_items, onScrollListener)
        itemView.findViewById<PlayableItemsRecyclerView>(R.id.rv_content_items).addOnScrollListener(onScrollListener)
        // Overwritten on each multi-item bind; see currentInnerRecyclerView.
        currentInnerRecyclerView = itemView.findViewById(R.id.rv_content_items)

        // Every inner pager uses the adapter-wide pool.
        multipleItemsRV.setRecycledViewPool(viewPool)
    }

}
