/*
 * Adapter that lists a news post's attached files, each shown as either an image or a video
 * player. getItemViewType sorts each item into a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands the item to that holder's bind. Both holders put
 * BuildConfig.FILES_BASE_URL in front of the file's relative URL and pass double taps and expand
 * taps to the OnClickEvent supplied by the owner. The video holder stores the mute choice on the
 * NewsPostFileItem itself, so it survives rebinding, and applies it again whenever playback
 * becomes READY.
 */
package com.zalnetra.social.ui.adapter.news

import com.zalnetra.social.BuildConfig
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import coil.api.load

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
import com.zalnetra.social.utils.viewhelpers.OnDoubleClickListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.layout_post_inner_image.view.*
import kotlinx.android.synthetic.main.layout_post_inner_player.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Positions index directly into postFileItems, so any change to that list needs a matching notify
 * call on the adapter before the next layout.
 */
class NewsDetailPostInnerAdapter(
    private val context: Context,
    private val postFileItems: ArrayList<NewsPostFileItem>,
    private val arviConfig: Config,
    val onClickEvent: NewsDetailPostInnerAdapter.OnClickEvent,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val linearLayoutInflater = LayoutInflater.from(context)
        val binding: RecyclerView.ViewHolder
        // viewType is the value returned by getItemViewType; any value other than 0 or 1 falls
        // back to the image layout.
        when (viewType) {
            0 -> {
                val mView = linearLayoutInflater.inflate(R.layout.layout_post_inner_image, parent, false)
                binding = ImageFileViewHolder(mView)
            }
            1 -> {
                val mView = linearLayoutInflater.inflate(R.layout.layout_post_inner_player, parent, false)
                // The video holder also gets the parent and the adapter's arviConfig, which
                // BaseVideoViewHolder needs to set up playback.
                binding = VideoFileViewHolder(parent, mView)
            }
            else -> {
                val mView = linearLayoutInflater.inflate(R.layout.layout_post_inner_image, parent, false)
                binding = ImageFileViewHolder(mView)
            }
        }

        return binding
    }

    override fun getItemCount(): Int {
        return postFileItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = postFileItems[position]

        // onCreateViewHolder only ever creates these two holder types, so one of the branches
        // always matches.
        when (holder) {
            is ImageFileViewHolder -> {
                holder.bind(currentItem, position)
            }
            is VideoFileViewHolder -> {
                holder.bind(currentItem, position)
            }
        }
    }

    // 1 for videos, 0 for images and any other file type
    override fun getItemViewType(position: Int): Int {
        val item = postFileItems[position]
        // A missing file or fileType gives null, which matches neither enum name, so the item is
        // shown as an image (type 0).
        val videoType = item.file?.fileType
        if (videoType == PostFileType.VIDEO.name)
            return 1
        if (videoType == PostFileType.IMG.name)
            return 0
        return 0
    }

    inner class ImageFileViewHolder(itemView: View) : BaseViewHolder<NewsPostFileItem>(itemView) {

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(item: NewsPostFileItem, position: Int) {
            // When the file or its URL is null, no load is started and the image view is left as
            // it is.
            item.file?.url?.let { url ->
                itemView.iv_post_image.apply {
                    // No separator is added, so a url of "a/b.jpg" becomes the base URL followed
                    // directly by "a/b.jpg".
                    val uri = "${BuildConfig.FILES_BASE_URL}${url}"
                    this.load(uri) {

                    }
                }
            }

            // The click listener sits on a mask view over the image; single taps do nothing and
            // only a double tap plays the like animation.
            itemView.findViewById<View>(R.id.v_image_mask).setOnClickListener(
                object : OnDoubleClickListener() {
                    override fun onDoubleClick(v: View?) {
                        itemView.iv_image_like_anim.visibility = View.VISIBLE
                        itemView.iv_image_like_anim.requestFocus()
                        YoYo.with(BounceInAnimator())
                            .delay(0)
                            .duration(600)
                            .playOn(itemView.iv_image_like_anim)

                        CoroutineScope(Dispatchers.Main).launch {
                            // The 600 ms delay matches the 600 ms bounce, so the like icon is
                            // hidden once the animation has finished.
                            RunOnUiThread(itemView.iv_image_like_anim.context).safelyWithDelay({
                                itemView.iv_image_like_anim.visibility = View.GONE
                            }, 600L)
                            onClickEvent.onDoubleClicked()
                        }
                    }

                    override fun onSingleClick(v: View?) {

                    }
                }
            )

        }
    }

    inner class VideoFileViewHolder(parent: ViewGroup, itemView: View) :
        BaseVideoViewHolder<NewsPostFileItem>(parent, itemView, arviConfig) {

        /**
         * Set in bind and read by getUrl, which the base video holder uses to find what to play.
         */
        private var videoUrl: String? = null
        /**
         * Kept so that onStateChanged can read the item's mute flag after bind has returned.
         */
        private var newsPostFileItem: NewsPostFileItem? = null
        private var isMute = false

        override fun bind(item: NewsPostFileItem, position: Int) {
            // A missing file or URL gives an empty string instead of null.
            videoUrl = item.file?.url?.let { "${BuildConfig.FILES_BASE_URL}$it" } ?: ""
            newsPostFileItem = item
            // The icon shows the mute flag stored on the item, so a rebound item keeps the state
            // chosen earlier.
            if (!item.isMute)
                itemView.exo_volume.setImageResource(R.drawable.ic_exo_unmute)
            else
                itemView.exo_volume.setImageResource(R.drawable.ic_exo_mute)

            itemView.iv_post_expand.visibility = View.VISIBLE
            itemView.iv_post_expand.setOnClickListener {
                // The caller receives the absolute URL, built with the same base prefix as the one
                // used for playback.
                onClickEvent.onVideoExpandClicked("${BuildConfig.FILES_BASE_URL}${item.file?.url}")
            }

            itemView.exo_volume.setOnClickListener {
                itemView.exo_volume.requestFocus()
                // The flag is flipped on the model object, which is the entry held in
                // postFileItems, and then sent to the player by setMuted below.
                if (item.isMute) {
                    YoYo.with(BounceInAnimator())
                        .delay(0)
                        .duration(600)
                        .playOn(itemView.exo_volume)
                    itemView.exo_volume.setImageResource(R.drawable.ic_exo_unmute)
                    item.isMute = false
                } else {
                    YoYo.with(BounceInAnimator())
                        .delay(0)
                        .duration(600)
                        .playOn(itemView.exo_volume)
                    itemView.exo_volume.setImageResource(R.drawable.ic_exo_mute)
                    item.isMute = true
                }
                setMuted(item.isMute)
            }

            // The double-tap handling is the same as in the image holder, but it uses the video
            // layout's mask and like icon.
            itemView.findViewById<View>(R.id.v_video_mask).setOnClickListener(
                object : OnDoubleClickListener() {
                    override fun onDoubleClick(v: View?) {
                        itemView.iv_video_like_anim.visibility = View.VISIBLE
                        itemView.iv_video_like_anim.requestFocus()
                        YoYo.with(BounceInAnimator())
                            .delay(0)
                            .duration(600)
                            .playOn(itemView.iv_video_like_anim)

                        CoroutineScope(Dispatchers.Main).launch {
                            RunOnUiThread(itemView.iv_video_like_anim.context).safelyWithDelay({
                                itemView.iv_video_like_anim.visibility = View.GONE
                            }, 600L)
                            onClickEvent.onDoubleClicked()
                        }
                    }

                    override fun onSingleClick(v: View?) {

                    }
                }
            )
        }

        override fun getUrl(): String {
            // Returns an empty string until bind has run.
            return videoUrl ?: ""
        }

        override fun onStateChanged(playbackState: PlaybackState) {
            // The base class gets the state change first; only READY needs extra handling here.
            super.onStateChanged(playbackState)
            when (playbackState) {
                PlaybackState.BUFFERING -> {

                }
                PlaybackState.READY -> {
                    // Puts the saved mute choice into effect once the player is ready. bind must
                    // have set newsPostFileItem before playback reaches READY.
                    setMuted(newsPostFileItem?.isMute!!)
                }
                PlaybackState.PAUSED -> {

                }
                PlaybackState.STOPPED -> {

                }
                PlaybackState.ERROR -> {

                }
                else -> {
                }
            }
        }
    }

    /**
     * Implemented by the owner of the adapter; onDoubleClicked passes no position or item, so it
     * cannot tell which file was tapped.
     */
    interface OnClickEvent {
        fun onDoubleClicked()
        fun onVideoExpandClicked(videoSourcePath: String)
    }


}
