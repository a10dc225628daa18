/*
 * Shows gallery items for a new post in a RecyclerView grid and tracks which ones the user picks,
 * either one at a time or several up to a cap. Each bind loads a small centre-cropped thumbnail
 * with Glide, shows a duration badge for videos, and draws the pick mark and disabled outline from
 * the item's isSelected and isEnabled flags. Taps change those flags on the item objects
 * themselves, notify the registered OnMediaSelected listener and redraw the affected rows. Once
 * the selected count reaches THRESHOLD, every unselected item is disabled until one pick is
 * removed again.
 */
package com.zalnetra.social.ui.adapter.addPost

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.extraview.scroll.scroll.FastScrollRecyclerView
import com.zalnetra.extraview.square.SquareLayout
import com.zalnetra.social.R
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.files.MediaType
import com.zalnetra.social.utils.files.PostInsertionGalleryItem

/**
 * threshold is the largest number of picks in multi-select mode, and isMultiSelect chooses between
 * single tap-to-pick and checkbox-style toggling.
 */
class AddPostMediaAdapter(imageList: ArrayList<PostInsertionGalleryItem> = ArrayList(),threshold:Int=4,private var isMultiSelect:Boolean=false) : RecyclerView.Adapter<AddPostMediaAdapter.MyViewHolder>(),
    FastScrollRecyclerView.SectionedAdapter {
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind uses it for Glide
     * and RunOnUiThread.
     */
    lateinit var ctx:Context
    private var onMediaSelectListener: OnMediaSelected? = null
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.iv_post_media)
        var checkbox: AppCompatImageView = view.findViewById(R.id.cb_multi_selection)
        var frame:SquareLayout = view.findViewById(R.id.media_frame)
        val durationFrame = view.findViewById<LinearLayout>(R.id.ll_video_media)
        val durationLabel = view.findViewById<AppCompatTextView>(R.id.tv_time_line)
        var outLineView: View = view.findViewById(R.id.v_frame)
    }

    /**
     * Both this list and fullimagelist are given the same list object in init, so the count in
     * getSelectedCount and the rows shown come from one set of items.
     */
    private var mimageList = ArrayList<PostInsertionGalleryItem>()
    private var fullimagelist = ArrayList<PostInsertionGalleryItem>()
    /**
     * Zero turns the cap off, and clicks then toggle items freely without enabling or disabling
     * any others.
     */
    var THRESHOLD = 4
    /**
     * Kept so that switching mode in isMultiSelect can restore this item as the single pick.
     */
    private var lastPickedPostMedia:PostInsertionGalleryItem? = null

    init {
        mimageList = imageList
        fullimagelist = imageList
        this.THRESHOLD = threshold
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        ctx = parent.context
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_post_add_media, parent, false)
        return MyViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val mimageItem = mimageList[position]
        holder.image.alpha = 1f
        holder.image.isEnabled = true
        // Recomputes the enabled flags on the model at every bind. With THRESHOLD 4 and four items
        // picked, all unpicked items become disabled; with fewer than four picked, all of them are
        // enabled again.
        if (THRESHOLD!=0 && isMultiSelect){
            if (getSelectedCount()>=THRESHOLD){
                mimageList
                    .filter { !it.isSelected }.forEach { it.isEnabled = false }
            }else{
                mimageList.forEach {
                    it.isEnabled = true
                }
            }
        }
        RunOnUiThread(ctx).safely {
            try {
                // override(100) decodes a 100-pixel square, and centerCrop fills that square.
                Glide.with(ctx)
                    .load(mimageItem.path)
                    .apply(RequestOptions().centerCrop().override(100))
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A failed load dims the image, disables it and hides the checkbox.
                            // Returning false lets Glide go on to its normal failure handling.
                            holder.image.alpha = 0.3f
                            holder.image.isEnabled = false
                            holder.checkbox.visibility = View.INVISIBLE

                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide put the drawable into the target itself.
                            return false
                        }

                    })
                    .into(holder.image)
            } catch (e: Exception) {
            }
        }
        // Disabled items get the outline overlay and lose their checkbox. Android does not deliver
        // clicks to a disabled ImageView, so at the cap only the picked items can still be
        // toggled.
        if (isMultiSelect) {
            if (mimageItem.isEnabled) {
                holder.outLineView.visibility = View.GONE
                holder.image.isEnabled = true
                holder.checkbox.visibility = View.VISIBLE
            } else {
                holder.outLineView.visibility = View.VISIBLE
                holder.image.isEnabled = false
                holder.checkbox.visibility = View.INVISIBLE
            }

            if (mimageItem.isSelected) {
                holder.checkbox.setImageResource(R.drawable.ic_picked)
            } else {

                holder.checkbox.setImageResource(R.drawable.ic_unpicked)

            }
        } else {
            // In single-select mode the checkbox stays hidden, but its pick mark is still kept in
            // step with the item.
            holder.checkbox.visibility = View.INVISIBLE
            if (mimageItem.isSelected) {
                holder.checkbox.setImageResource(R.drawable.ic_picked)
            } else {
                holder.checkbox.setImageResource(R.drawable.ic_unpicked)
            }
        }

        //Duration
        if (mimageItem.mediaType==MediaType.VIDEO.ordinal){
            holder.durationFrame.visibility = View.VISIBLE
            // Video items must carry a non-null duration in milliseconds, or the !! throws.
            holder.durationLabel.text = DateUtil.millisToTime(mimageItem.duration!!)
        }else{
            holder.durationFrame.visibility = View.GONE
        }
        holder.image.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                if (isMultiSelect) {
                    if (THRESHOLD != 0) {
                        // Under the cap, a tap toggles the item. With THRESHOLD 4, picking the
                        // fourth item makes the count 4, so every unpicked item is disabled and
                        // its row redrawn. Unpicking one of them drops the count to 3, which
                        // re-enables all items and redraws the unpicked ones.
                        if (getSelectedCount() <= THRESHOLD) {
                            if (mimageItem.isSelected) {
                                mimageItem.isSelected = false
                                holder.checkbox.setImageResource(R.drawable.ic_unpicked)
                                onMediaSelectListener?.onUnSelected(mimageItem)
                                // Only the step from the cap down to one below it re-enables
                                // items, so ordinary unpicks below the cap cause no extra redraws.
                                if (getSelectedCount() == THRESHOLD - 1 && !mimageItem.isSelected) {
                                    mimageList.forEach { it.isEnabled = true }
                                    mimageList.forEachIndexed { index, item ->
                                        if (item.isEnabled && !item.isSelected)
                                            notifyItemChanged(index)
                                    }
                                }

                            } else {
                                mimageItem.isSelected = true
                                holder.checkbox.setImageResource(R.drawable.ic_picked)
                                YoYo.with(BounceInAnimator()).delay(0).duration(500).playOn(holder.checkbox)
                                lastPickedPostMedia = mimageItem
                                onMediaSelectListener?.onSelected(mimageItem)
                                if (getSelectedCount() == THRESHOLD && mimageItem.isSelected) {
                                    mimageList
                                        .filter { !it.isSelected }.forEach { it.isEnabled = false }
                                    //Disabled all item
                                    mimageList.forEachIndexed { index, item ->
                                        if (!item.isEnabled)
                                            notifyItemChanged(index)
                                    }
                                }
                            }

                        } else if (getSelectedCount() > THRESHOLD) {
                            mimageList.forEach { mimageList.filter { it.isSelected && !it.isEnabled }.forEach { it.isSelected=false } }
                        }
                    } else {
                        // Without a cap, the tap flips the flag and redraws just this row. The
                        // listener is not called in this branch.
                        if (mimageItem.isSelected) {
                            mimageItem.isSelected = false
                            holder.checkbox.setImageResource(R.drawable.ic_unpicked)
                            notifyItemChanged(position)

                        } else {
                            mimageItem.isSelected = true
                            holder.checkbox.setImageResource(R.drawable.ic_picked)
                            notifyItemChanged(position)
                        }
                    }
                } else {
                    // Single-select reports the tap to the listener, records it as the last pick
                    // and redraws only this row.
                    onMediaSelectListener?.onSelected(mimageItem)
                    lastPickedPostMedia = mimageItem
                    lastPickedPostMedia?.isSelected = true
                    notifyItemChanged(position)
                }

            }
        })

    }
    /**
     * The listener receives onSelected and onUnSelected from the click handling in
     * onBindViewHolder.
     */
    fun setOnMediaSelectListener(onMediaSelectListener:OnMediaSelected){
        this.onMediaSelectListener = onMediaSelectListener
    }
    interface OnMediaSelected{
        fun onSelected(media:PostInsertionGalleryItem)
        fun onUnSelected(media:PostInsertionGalleryItem)
        fun onItemLongPressed(media:PostInsertionGalleryItem)
    }

    /**
     * Switching mode clears every pick and every disabled flag, then marks one item as picked.
     * That item is the last pick, found by equality, or the first item if nothing was picked yet,
     * which needs a non-empty list. notifyDataSetChanged then redraws all rows in the new mode.
     */
    fun isMultiSelect(isMultiSelect:Boolean){
        this.isMultiSelect = isMultiSelect
        val selectedList = mimageList
        selectedList.filter { it.isSelected || !it.isEnabled }.forEach { it.isSelected = false;it.isEnabled = true }
        if (lastPickedPostMedia==null){
            mimageList.get(0).isSelected = true
            lastPickedPostMedia = mimageList[0]
        }else{
            mimageList.filter { lastPickedPostMedia ==it }.forEach { it.isSelected = true }
        }
        notifyDataSetChanged()
    }
    /**
     * Counts picks across the whole list, not just the visible rows. This count drives both the
     * cap checks in the click handler and the enabling pass at bind time.
     */
    private fun getSelectedCount():Int{
        return fullimagelist.count {
            it.isSelected
        }
    }
    /**
     * Returns the picked items in list order.
     */
    fun getSelectedMedia():List<PostInsertionGalleryItem>{
        return mimageList.filter { it.isSelected }
    }
    // return the size of arraylist
    override fun getItemCount(): Int {
        return mimageList.size

    }

    override fun getSectionName(position: Int): String {
        return ""
    }
}
