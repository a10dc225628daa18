/*
 * Shows a chat attachment gallery of images and videos in a RecyclerView, each item as an image
 * tile or a video tile with its duration. The view type from getItemViewType picks the layout and
 * holder class in onCreateViewHolder, and onBindViewHolder fills it from the same position in
 * items. Taps on a tile's mask view go to the single GalleryAttachmentEvents listener, which can
 * be swapped at any time.
 */
package com.zalnetra.social.ui.adapter.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.files.model.MediaFile

class GalleryAttachmentAdapter(private val context: Context, items: ArrayList<MediaFile>, onGalleryAttachmentEvents: GalleryAttachmentEvents): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers can read the list but only updateList can replace it; putItems changes its contents
     * in place, so anyone holding the same list object sees those changes.
     */
    var items = items
        private set

    private var onGalleryAttachmentEvents = onGalleryAttachmentEvents
        private set

    inner class ImageViewHolder(itemView: View) : BaseViewHolder<MediaFile>(itemView) {
        override fun bind(item: MediaFile, position: Int) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_image).also { view ->
                ViewUtils.load(view, item.uri)
            }
            // The click is set on the mask view over the image, so the mask has to receive the
            // touch for onMediaClicked to fire.
            itemView.findViewById<View>(R.id.v_mask_image).setOnClickListener {
                onGalleryAttachmentEvents.onMediaClicked(item)
            }
        }
    }

    inner class VideoViewHolder(itemView: View) : BaseViewHolder<MediaFile>(itemView) {
        override fun bind(item: MediaFile, position: Int) {
            itemView.findViewById<AppCompatImageView>(R.id.iv_video_preview).also { view ->
                ViewUtils.load(view, item.uri)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_duration).also { view ->
                view.text = DateUtil.millisToTime(item.duration)
            }
            itemView.findViewById<View>(R.id.v_mask_video).setOnClickListener {
                // The inner holder reads the adapter's current listener at click time, so a later
                // setOnItemClickListener call also applies to tiles already bound.
                onGalleryAttachmentEvents.onMediaClicked(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        // TYPE_IMAGE maps to view type 0 (image). Every other value, including unknown ones, maps
        // to 1 and is shown as a video.
        return if (item.mediaType == MediaFile.TYPE_IMAGE) {
            0
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == 0) {
            val view = inflater.inflate(R.layout.layout_add_image_chat_item, parent, false)
            ImageViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_add_video_chat_item, parent, false)
            VideoViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Holder types other than these two are left unbound.
        if (holder is ImageViewHolder) {
            holder.bind(item, position)
        } else if (holder is VideoViewHolder) {
            holder.bind(item, position)
        }
    }

    fun updateList(items: ArrayList<MediaFile>) {
        this.items = items
        // A full refresh rebinds every visible tile, because no per-item changes are reported.
        notifyDataSetChanged()
    }

    fun putItems(items: ArrayList<MediaFile>) {
        // The list is cleared before copying, so passing the adapter's own list here would leave
        // it empty.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onGalleryAttachmentEvents: GalleryAttachmentEvents) {
        this.onGalleryAttachmentEvents = onGalleryAttachmentEvents
    }

    interface GalleryAttachmentEvents {
        fun onMediaClicked(item: MediaFile)
    }
}
