/*
 * Displays the files attached to one news post as a list, using a video player row or an image row
 * for each file according to its file type. getItemViewType turns the file's type string into one
 * of two view-type constants. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the item to that holder's bind. Both holders turn a double tap on their
 * mask view into a like animation followed by the shared onDoubleClick callback. The video holder
 * also keeps the mute flag on the item itself and shows an expand button according to
 * isExpandAvailable.
 */
package com.zalnetra.social.ui.adapter.news

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.extraview.arvi.Config
import com.zalnetra.extraview.arvi.widget.PlaybackState
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPostFileItem
import com.zalnetra.social.models.posts.PostFileType
import com.zalnetra.social.ui.adapter.adapterCore.BaseVideoViewHolder
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.viewhelpers.OnDoubleClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewsPostInnerAdapter(
    private val context: Context,
    private val postFileItems: ArrayList<NewsPostFileItem>,
    private val arviConfig: Config,
    private val onDoubleClick: OnDoubleClick,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only inside VideoFileViewHolder.bind, and setExpandVisible does not notify the adapter,
     * so rows already on screen keep their old button visibility until they are bound again.
     */
    private var isExpandAvailable = false

    /**
     * Stays null until setOnExpandClick is called; the click handler uses a safe call, so a tap
     * before then only plays the animation.
     */
    private var onExpandClick: OnExpandClick? = null

    fun setOnExpandClick(onExpandClick: OnExpandClick) {
        this.onExpandClick = onExpandClick
    }

    fun setExpandVisible(isExpandAvailable: Boolean) {
        this.isExpandAvailable = isExpandAvailable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Any view type other than the two constants falls back to the image layout. The video
        // holder also receives the parent because its base constructor takes it together with
        // arviConfig.
        return when (viewType) {
            POST_VIDEO_FILE -> VideoFileViewHolder(
                parent,
                inflater.inflate(R.layout.layout_post_inner_player, parent, false)
            )
            POST_IMAGE_FILE -> ImageFileViewHolder(
                inflater.inflate(
                    R.layout.layout_post_inner_image,
                    parent,
                    false
                )
            )
            else -> ImageFileViewHolder(
                inflater.inflate(
                    R.layout.layout_post_inner_image,
                    parent,
                    false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return postFileItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = postFileItems[position]
        // Holders of any other type are left unbound.
        when (holder) {
            is ImageFileViewHolder -> {
                holder.bind(item, position)
            }
            is VideoFileViewHolder -> {
                holder.bind(item, position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Compares the raw type string with the enum names, so "VIDEO" gives 1 and "IMG" gives 0.
        // A missing file, a null type or any other string also gives 0 and an image row.
        return when (val fileType: String? = postFileItems[position].file?.fileType) {
            PostFileType.VIDEO.name -> POST_VIDEO_FILE
            PostFileType.IMG.name -> POST_IMAGE_FILE
            else -> POST_IMAGE_FILE
        }
    }

    inner class VideoFileViewHolder :
        BaseVideoViewHolder<NewsPostFileItem> {
        /**
         * Holds the item from the latest bind so that onStateChanged can read its mute flag later.
         */
        private var newsPostFileItem: NewsPostFileItem? = null
        private var isMute = false
        private var videoUrl: String? = null

        constructor(parent: ViewGroup, view: View) : super(parent, view, arviConfig)

        override fun bind(item: NewsPostFileItem, position: Int) {
            item.file?.let {
                it.previewUrl?.let {
                    ViewUtils.load(
                        itemView.findViewById(R.id.iv_preview_video),
                        BuildConfig.FILES_BASE_URL + it
                    )
                }
            }
            // Set to an empty string when the file or its url is missing, so getUrl never returns
            // null after a bind.
            videoUrl = item.file?.url?.let { BuildConfig.FILES_BASE_URL + it } ?: ""
            newsPostFileItem = item
            if (isExpandAvailable) {
                itemView.findViewById<ImageButton>(R.id.iv_post_expand).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageButton>(R.id.iv_post_expand).visibility = View.GONE
            }

            // The mute flag is stored on the item rather than on the holder, so a recycled holder
            // shows the icon of the item it is now bound to.
            if (item.isMute) {
                itemView.findViewById<ImageButton>(R.id.exo_volume)
                    .setImageResource(R.drawable.ic_exo_mute)
            } else {
                itemView.findViewById<ImageButton>(R.id.exo_volume)
                    .setImageResource(R.drawable.ic_exo_unmute)

            }

            itemView.findViewById<ImageButton>(R.id.iv_post_expand)
                .setOnClickListener {
                    YoYo.with(BounceInAnimator())
                        .delay(0)
                        .duration(600)
                        .playOn(itemView.findViewById<ImageButton>(R.id.iv_post_expand))
                    // Builds the url from the item captured at bind time when the tap happens, not
                    // from newsPostFileItem.
                    onExpandClick?.onExpandClicked(BuildConfig.FILES_BASE_URL + item.file?.url)
                }

            itemView.findViewById<ImageButton>(R.id.exo_volume)
                .setOnClickListener {
                    // Flips item.isMute and sets the icon to the new state: a muted item becomes
                    // unmuted and gets ic_exo_unmute. Both branches play the same bounce before
                    // the flip.
                    if (item.isMute) {
                        itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()
                        YoYo.with(BounceInAnimator())
                            .delay(0)
                            .duration(600)
                            .playOn(itemView.findViewById<ImageButton>(R.id.exo_volume))
                        itemView.findViewById<ImageButton>(R.id.exo_volume)
                            .setImageResource(R.drawable.ic_exo_unmute)
                        item.isMute = false
                    } else {
                        itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()
                        YoYo.with(BounceInAnimator())
                            .delay(0)
                            .duration(600)
                            .playOn(itemView.findViewById<ImageButton>(R.id.exo_volume))
                        itemView.findViewById<ImageButton>(R.id.exo_volume)
                            .setImageResource(R.drawable.ic_exo_mute)
                        item.isMute = true

                    }
                    // Applies the flipped flag to the player right away; onStateChanged applies it
                    // again once playback reaches READY.
                    setMuted(item.isMute)
                }
            // OnDoubleClickListener tells single taps from double taps. Only the double tap does
            // anything here, because onSingleClick is empty.
            itemView.findViewById<View>(R.id.v_video_mask).setOnClickListener(object :
                OnDoubleClickListener() {
                override fun onDoubleClick(v: View) {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).requestFocus()
                    YoYo.with(BounceInAnimator())
                        .delay(0)
                        .duration(600)
                        .playOn(itemView.findViewById(R.id.iv_video_like_anim))

                    // Runs on the main dispatcher. It schedules hiding the like icon after 600 ms,
                    // which matches the bounce duration, and onDoubleClicked is then called from
                    // the same coroutine.
                    CoroutineScope(Dispatchers.Main).launch {
                        RunOnUiThread(itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).context)
                            .safelyWithDelay({
                                run {
                                    itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility =
                                        View.GONE
                                }
                            }, 600L)

                        onDoubleClick.onDoubleClicked()
                    }
                }

                override fun onSingleClick(v: View) {
                }
            })
        }

        /**
         * The base handling runs first. Re-applying the mute flag on READY makes a newly prepared
         * player match the item's stored flag.
         */
        override fun onStateChanged(playbackState: PlaybackState) {
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.READY -> {
                    // Throws if no item has been bound yet, because newsPostFileItem is still null
                    // then.
                    setMuted(newsPostFileItem?.isMute ?: throw NullPointerException())
                }
                else -> {}
            }
        }

        /**
         * Returns the value computed in bind, or an empty string before the first bind.
         */
        override fun getUrl(): String {
            return videoUrl ?: ""
        }
    }


    /**
     * Row for image files, and also for files whose type is unknown or missing; it has no mute or
     * expand controls.
     */
    inner class ImageFileViewHolder :
        BaseViewHolder<NewsPostFileItem> {

        constructor(itemView: View) : super(itemView)

        /**
         * Loads the preview and the full file into two separate image views, each only when its
         * url is present; both urls get the same base-url prefix.
         */
        override fun bind(item: NewsPostFileItem, position: Int) {
            item.file?.let {
                it.previewUrl?.let {
                    ViewUtils.load(
                        itemView.findViewById(R.id.iv_preview_image),
                        BuildConfig.FILES_BASE_URL + it
                    )
                }
            }

            item.file?.let {
                it.url?.let {
                    ViewUtils.load(
                        itemView.findViewById(R.id.iv_post_image),
                        BuildConfig.FILES_BASE_URL + it
                    )
                }
            }

            // Uses the same double-tap handling as the video row, with this row's own mask and
            // like-animation views.
            itemView.findViewById<View>(R.id.v_image_mask).setOnClickListener(object :
                OnDoubleClickListener() {
                override fun onDoubleClick(v: View) {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).requestFocus()
                    YoYo.with(BounceInAnimator())
                        .delay(0)
                        .duration(600)
                        .playOn(itemView.findViewById(R.id.iv_image_like_anim));

                    CoroutineScope(Dispatchers.Main).launch {
                        RunOnUiThread(itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).context)
                            .safelyWithDelay({
                                run {
                                    itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).visibility =
                                        View.GONE
                                }
                            }, 600L)

                        onDoubleClick.onDoubleClicked()
                    }
                }

                override fun onSingleClick(v: View) {

                }
            })
        }
    }

    /**
     * Receives the full file url, prefixed with the base url, when a video row's expand button is
     * tapped.
     */
    interface OnExpandClick {
        fun onExpandClicked(url: String)
    }

    /**
     * Shared by every row of either type and called after the like animation has started.
     */
    interface OnDoubleClick {
        fun onDoubleClicked()
    }

    companion object {
        /**
         * These values are returned by getItemViewType and checked in onCreateViewHolder. Image is
         * 0, the value used for every type string that is not a video.
         */
        private const val POST_VIDEO_FILE = 1
        private const val POST_IMAGE_FILE = 0
    }

}
