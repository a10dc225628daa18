/*
 * Shows the interest categories a user has picked as a list of rows, each with the category name,
 * its image and a delete badge. Tapping the badge only reports the row's current position and
 * category to the listener, and the row stays until a caller removes it, for example through
 * itemRemove. The list given at construction is held by reference, so putItems, addItem and
 * itemRemove also change the caller's list. updateList instead swaps in another list.
 */
package com.zalnetra.social.ui.adapter.interestdating.interests

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.ViewUtils
import kotlinx.android.synthetic.main.layout_interest_category_item.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class InterestsPickedCategoryAdapter(private val context: Context,
                                      private var items: ArrayList<InterestCategory>,
                                      private var onInterestsCategoryItemEvents: OnInterestsCategoryItemEvents? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only InterestsCategoryViewHolder is bound, since it is the one holder type
     * onCreateViewHolder creates.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when(holder){
            is InterestsCategoryViewHolder -> holder.bind(item, position)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return InterestsCategoryViewHolder(inflater.inflate(R.layout.layout_interest_category_item, parent, false))
    }

    fun updateList(items: ArrayList<InterestCategory>){
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onInterestsCategoryItemEvents: OnInterestsCategoryItemEvents?
    ){
        this.onInterestsCategoryItemEvents = onInterestsCategoryItemEvents
    }

    fun getItems() = items

    /**
     * Only the new last index is notified, so one row is animated in instead of all rows being
     * rebound; with three items after the add this is notifyItemInserted(2).
     */
    fun addItem(interestCategory: InterestCategory) {
        items.add(interestCategory)
        notifyItemInserted(items.size - 1)
    }

    /**
     * index must lie in 0 until items.size, or removeAt throws. Notifying that same index keeps
     * the positions of later rows in step with the list.
     */
    fun itemRemove(index: Int){
        this.items.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * The new entries are copied into the list already held, unlike updateList, which replaces the
     * reference.
     */
    fun putItems(items: ArrayList<InterestCategory>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    interface OnInterestsCategoryItemEvents{
        fun onInterestsCategoryUnpicked(index: Int, interestCategory: InterestCategory)
    }

    inner class InterestsCategoryViewHolder(itemView: View) : BaseViewHolder<InterestCategory>(itemView) {
        override fun bind(item: InterestCategory, position: Int) = setUpCategory(item)

        private fun setUpCategory(item: InterestCategory) {
            itemView.tv_interest_category.text = item.name
            itemView.iv_checked.visibility = View.VISIBLE
            itemView.iv_checked.setImageResource(R.drawable.ic_delete_green_bordered)

            ViewUtils.load(context, itemView.iv_category, item.imagePath)
            // bindingAdapterPosition is read when the badge is tapped rather than at bind time, so
            // the reported index still matches the list after earlier rows were removed.
            itemView.iv_checked.onClick {
                onInterestsCategoryItemEvents?.onInterestsCategoryUnpicked(bindingAdapterPosition, item)
            }
        }
    }
}
