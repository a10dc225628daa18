/*
 * Shows interest categories in a RecyclerView, each row with a name, a remote image and a check
 * mark, and lets the user toggle a category by tapping its mask view. A tap writes isChecked
 * straight into the InterestCategory held in the list, updates the mark and then tells the
 * optional listener, so later rebinds show the same state. The list is either swapped by reference
 * with updateList or refilled in place with putItems, and both redraw every row.
 */
package com.zalnetra.social.ui.adapter.interestdating.interests

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.social.R
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.ViewUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

class InterestsCategoryPickAdapter(
    private val context: Context,
    private var items: ArrayList<InterestCategory>,
    private var onInterestsCategoryItemEvents: OnInterestsCategoryItemEvents? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return InterestsCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_interest_category_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only makes InterestsCategoryViewHolder, so the type check below
        // always passes here.
        val interestCategory = items[position]
        if(holder is InterestsCategoryViewHolder) {
            holder.bind(interestCategory, position)
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes to it, including those made by
     * putItems, are seen on both sides.
     */
    fun updateList(items: ArrayList<InterestCategory>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onInterestsCategoryItemEvents: OnInterestsCategoryItemEvents?) {
        this.onInterestsCategoryItemEvents = onInterestsCategoryItemEvents
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Empties and refills whatever list is currently held, so a list passed in earlier is changed
     * in place.
     */
    fun putItems(items: ArrayList<InterestCategory>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    inner class InterestsCategoryViewHolder(itemView: View) : BaseViewHolder<InterestCategory>(itemView) {
        override fun bind(item: InterestCategory, position: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_interest_category).text = item.name
            // The image address is the build's base URL followed by the item's relative imagePath.
            ViewUtils.load(context, itemView.findViewById<AppCompatImageView>(R.id.iv_category), BuildConfig.FILES_BASE_URL + item.imagePath)
            // Only 1 counts as checked; INVISIBLE hides the mark while keeping its space in the
            // layout.
            itemView.findViewById<AppCompatImageView>(R.id.iv_checked).visibility = if (item.isChecked == 1) {
                View.VISIBLE
            }else {
                View.INVISIBLE
            }

            itemView.findViewById<View>(R.id.v_mask).onClick {
                // 0 means unpicked; any other value takes the unpick branch and is reset to 0.
                if(item.isChecked == 0) {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_checked).visibility = View.VISIBLE
                    // A 500 ms bounce with no delay plays only when an item is picked.
                    YoYo.with(BounceInAnimator()).delay(0).duration(500).playOn(itemView.findViewById<AppCompatImageView>(R.id.iv_checked))
                    item.isChecked = 1
                    onInterestsCategoryItemEvents?.onInterestsCategoryPicked(item)
                }else {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_checked).visibility = View.INVISIBLE
                    item.isChecked = 0
                    onInterestsCategoryItemEvents?.onInterestsCategoryUnpicked(item)
                }
            }
        }
    }

    interface OnInterestsCategoryItemEvents {
        fun onInterestsCategoryPicked(interestCategory: InterestCategory)
        fun onInterestsCategoryUnpicked(interestCategory: InterestCategory)
    }
}
