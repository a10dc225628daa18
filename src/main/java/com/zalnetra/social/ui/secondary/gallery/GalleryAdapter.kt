/*
 * Shows a list of MediaFile items in a RecyclerView, loading each item's uri into the row's image
 * through ViewUtils. Taps land on a mask view laid over each row and are passed to the optional
 * ItemClickListener as that mask view and the row position. The adapter holds the caller's own
 * ArrayList, not a copy, so the caller must notify the adapter after changing that list.
 */
package com.zalnetra.social.ui.secondary.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zalnetra.social.R
import com.zalnetra.social.utils.ViewUtils
import com.zalnetra.social.utils.files.model.MediaFile

class GalleryAdapter(context: Context?, data: ArrayList<MediaFile>) :
    RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    /**
     * Same list instance the caller passed in; its size drives getItemCount and its order defines
     * positions.
     */
    private val mData: ArrayList<MediaFile> = data
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Optional; when null, taps on items are ignored.
     */
    private var mClickListener: ItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.layout_gallery_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fileItem = mData[position]
        if (fileItem != null) {
            ViewUtils.load(holder.ivGallery, fileItem.uri)
            holder.mask.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mClickListener != null) {
                        // The mask view, not the image, is reported as the clicked view.
                        mClickListener!!.onItemClick(holder.mask, position)
                    }
                }
            })
        }
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivGallery: ImageView
        var mask: View

        init {
            ivGallery = itemView.findViewById(R.id.iv_gallery)
            mask = itemView.findViewById(R.id.v_mask)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    /**
     * Reads straight from the list, so an id outside 0 until getItemCount() throws
     * IndexOutOfBoundsException.
     */
    fun getItem(id: Int): MediaFile {
        return mData[id]
    }

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: ItemClickListener?) {
        mClickListener = itemClickListener
    }

    /**
     * The position doubles as the stable id, so an item's id changes if the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position reports its own view type, so RecyclerView reuses a holder only for the
        // same position and inflates a new one for every other position.
        return position
    }

    // callback for clicks on a gallery item
    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
