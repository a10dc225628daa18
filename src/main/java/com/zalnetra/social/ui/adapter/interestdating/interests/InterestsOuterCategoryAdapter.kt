/*
 * Shows a vertical list of rows, and each row is its own horizontal RecyclerView of
 * InterestCategory items driven by an InterestsCategoryPickAdapter. Every row uses one shared
 * RecycledViewPool, so inner cells move between rows. Rows 0 to 3 get fixed padding and a fixed
 * starting scroll. Later rows restore the first visible item recorded when the row was last
 * recycled. updateList swaps the whole list and redraws every row.
 */
package com.zalnetra.social.ui.adapter.interestdating.interests

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.models.interests.InterestCategory

class InterestsOuterCategoryAdapter(private val context: Context, private var mList: ArrayList<ArrayList<InterestCategory>>?,
                                    private val mItemClickListener: InterestsCategoryPickAdapter.OnInterestsCategoryItemEvents?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list reference is replaced rather than diffed, so every row rebinds.
     */
    fun updateList(list: ArrayList<ArrayList<InterestCategory>>?){
        this.mList = list
        notifyDataSetChanged()
    }

    /**
     * Flattens the rows in order. For example, [[a, b], [c]] gives [a, b, c], and a null list
     * gives an empty list.
     */
    fun getAllItems(): ArrayList<InterestCategory>{
        val list = arrayListOf<InterestCategory>()
        mList?.let {
            for (interests in it){
                list.addAll(interests)
            }
        }
        return list
    }

    /**
     * Maps a row's adapter position to its inner first visible item index. It is written in
     * onViewRecycled and read only for rows 4 and above.
     */
    private val listPosition: HashMap<Int, Int> = hashMapOf()
    /**
     * Shared by every inner RecyclerView, so an inner cell made for one row can be reused in
     * another.
     */
    private var sharedPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rv = RecyclerView(parent.context)
        val lm = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        // Prepares 7 inner items ahead when a row is about to appear.
        lm.initialPrefetchItemCount = 7
        rv.layoutManager = lm
        rv.setRecycledViewPool(sharedPool)
        return CellViewHolder(rv, mItemClickListener)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            else -> {
                val holder = viewHolder as CellViewHolder
                val data: ArrayList<InterestCategory> = mList?.get(position)!!
                holder.setData(data)
                // Rows 0 to 3 each scroll their inner list to the item whose index equals the row
                // number, offset in pixels. For example, row 1 puts item 1 at 180 px from the
                // start with 20 px left padding.
                when(position) {
                    0 -> {
                        holder.setPadding(40,0,20,0)
                        holder.linearLayoutManager.scrollToPositionWithOffset(position, 20)
                    }
                    1 -> {
                        holder.setPadding(20,0,40,0)
                        holder.linearLayoutManager.scrollToPositionWithOffset(position, 180)
                    }
                    2 -> {
                        holder.setPadding(10,0,10,0)
                        holder.linearLayoutManager.scrollToPositionWithOffset(position, 40)
                    }
                    3 -> {
                        holder.setPadding(30,0,30,0)
                        holder.linearLayoutManager.scrollToPositionWithOffset(position, 80)
                    }
                    else -> {
                        holder.setPadding(0,0,0,0)
                        // Rows with no recorded position start at item 0.
                        holder.linearLayoutManager.scrollToPositionWithOffset(listPosition[position] ?: 0, 0)
                    }
                }
            }
        }
    }

    /**
     * Each holder creates its inner adapter once, and rebinding only replaces that adapter's data.
     */
    private inner class CellViewHolder(val rv: RecyclerView, listener: InterestsCategoryPickAdapter.OnInterestsCategoryItemEvents?) : RecyclerView.ViewHolder(rv) {
        private var mAdapter: InterestsCategoryPickAdapter

        init {
            mAdapter = InterestsCategoryPickAdapter(context, arrayListOf())
            mAdapter.setOnItemClickListener(listener)
            rv.adapter = mAdapter
            // Letting items draw into the padding means the first and last items can scroll past
            // the padded edges.
            rv.clipToPadding = false
            rv.isNestedScrollingEnabled = false
        }

        fun setData(data: ArrayList<InterestCategory>) {
            mAdapter.updateList(data)
        }

        fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
            rv.setPadding(left, top, right, bottom)
        }

        val linearLayoutManager: LinearLayoutManager
            get() = rv.layoutManager as LinearLayoutManager
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        val position = viewHolder.absoluteAdapterPosition
        // Recorded before recycling so the row can resume at this item when it is bound again.
        val visibleItemPosition: Int = (viewHolder as CellViewHolder).linearLayoutManager.findFirstVisibleItemPosition()
        listPosition[position] = visibleItemPosition
        super.onViewRecycled(viewHolder)
    }

    /**
     * Returns 0 for a null or empty list; otherwise returns the number of rows.
     */
    override fun getItemCount(): Int {
        return when {
            mList.isNullOrEmpty() -> 0
            else -> mList?.size!!
        }
    }
}
