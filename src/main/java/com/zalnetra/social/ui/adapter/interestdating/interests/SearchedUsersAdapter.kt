/*
 * Shows searched profiles as rows with a username, an avatar loaded from the files base URL plus
 * the profile's image path, and a last-seen text; tapping the avatar area passes the profile to an
 * optional listener. The adapter owns a reference to one ArrayList: updateList swaps that
 * reference, putItems replaces its contents in place, addItems appends to it, and each redraws
 * every row. Because putItems and addItems mutate the list object itself, the list the caller
 * passed in at construction or through updateList changes with them.
 */
package com.zalnetra.social.ui.adapter.interestdating.interests

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.SearchedProfile
import com.zalnetra.social.ui.adapter.adapterCore.BaseViewHolder
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import kotlinx.android.synthetic.main.layout_searched_user_item.view.*

class SearchedUsersAdapter(
    private val context: Context,
    private var items: ArrayList<SearchedProfile>,
    private var onSearchedUserEvents: SearchedUserItemEvents?= null
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        SearchedUserViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_searched_user_item, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Indexes the list directly, so the list must not shrink without a notify call or this
        // position can fall out of range.
        val any = items[position]
        (holder as? SearchedUserViewHolder)?.bind(any, position)
    }

    // Keeps the caller's list object, so later putItems or addItems calls write into that same
    // list.
    fun updateList(items: ArrayList<SearchedProfile>) {
        this.items = items
        notifyDataSetChanged()
    }

    // May be called with null to stop click reports; rows already bound read the field at click
    // time, so they follow the change.
    fun setOnItemClickListener(onInterestsCategoryItemEvents: SearchedUserItemEvents?) {
        this.onSearchedUserEvents = onInterestsCategoryItemEvents
    }

    override fun getItemCount(): Int = items.size

    fun putItems(items: ArrayList<SearchedProfile>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: List<SearchedProfile>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }


    inner class SearchedUserViewHolder(itemView: View): BaseViewHolder<SearchedProfile>(itemView) {

        override fun bind(item: SearchedProfile, position: Int) {
            itemView.tv_username.text = item.username
            ViewUtils.loadAva(context, itemView.iv_avatar, BuildConfig.FILES_BASE_URL + item.image)
            // A null last_seen sets empty text, so a recycled row never keeps the previous
            // profile's date.
            itemView.tv_last_seen_date.text = item.last_seen?.let {
                DateUtil.generateUserData(context, it)
            } ?: ""
            // The listener is read when the tap happens, not when the row is bound, so it may be
            // null then and the tap is ignored.
            itemView.cl_avatar_profile.setOnClickListener { onSearchedUserEvents?.onSearchedUserClicked(item) }
        }
    }

    interface SearchedUserItemEvents {
        fun onSearchedUserClicked(searchedProfile: SearchedProfile)
    }

}
