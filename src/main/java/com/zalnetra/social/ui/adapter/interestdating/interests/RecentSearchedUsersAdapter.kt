/*
 * Lists recently searched profiles under a heading row, each with an avatar, username, last-seen
 * text and remove button. getItemViewType gives type 0 to position 0 and 1 to every other
 * position. onCreateViewHolder turns type 0 into the heading holder and any other type into a
 * profile holder. The heading takes position 0 while getItemCount stays items.size, so items[0] is
 * bound to the heading, which ignores it, and profiles are shown from items[1] on. Taps on the
 * avatar area and on the remove button go to the optional listener with the bound profile.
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
import kotlinx.android.synthetic.main.layout_head_text.view.*
import kotlinx.android.synthetic.main.layout_recent_searched_user_item.view.*

class RecentSearchedUsersAdapter(private val context: Context,
                                 private var items: ArrayList<SearchedProfile>,
                                 private var onSearchedUserEvents: OnRecentSearchedUserItemEvents? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)

        return when(viewType) {
            0 -> HeadSearchedUserViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_head_text, parent, false))
            1 -> {
                SearchedUserViewHolder(inflater.inflate(R.layout.layout_recent_searched_user_item, parent, false))
            }
            else -> SearchedUserViewHolder(inflater.inflate(R.layout.layout_recent_searched_user_item, parent, false))

        }
    }

    // Both holder types receive items[position]; for position 0 that entry goes to the heading,
    // which discards it.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is SearchedUserViewHolder -> holder.bind(item, position)
            is HeadSearchedUserViewHolder -> holder.bind(item, position)
        }

    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    fun updateList(items: ArrayList<SearchedProfile>){
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onInterestsCategoryItemEvents: OnRecentSearchedUserItemEvents?
    ){
        this.onSearchedUserEvents = onInterestsCategoryItemEvents
    }

    // Clears and refills the list the adapter holds, so a list passed at construction is changed
    // in place. updateList instead replaces the reference.
    fun putItems(items: ArrayList<SearchedProfile>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    interface OnRecentSearchedUserItemEvents{
        fun onSearchedUserClicked(searchedProfile: SearchedProfile)
        fun onRemoveClicked(searchedProfile: SearchedProfile)
    }

    inner class SearchedUserViewHolder(itemView: View) : BaseViewHolder<SearchedProfile>(itemView) {
        override fun bind(item: SearchedProfile, position: Int) {
            itemView.tv_username.text = item.username
            // The avatar address is the configured files base URL with item.image appended
            // directly, with no separator added.
            ViewUtils.loadAva(context, itemView.iv_avatar, BuildConfig.FILES_BASE_URL + item.image)

            // With no last_seen the date text is left empty in this bind.
            itemView.tv_last_seen_date.text = ""
            item.last_seen?.let {
                itemView.tv_last_seen_date.text =
                    DateUtil.generateUserData(context, it)
            }

            itemView.cl_avatar_profile.setOnClickListener {
                onSearchedUserEvents?.onSearchedUserClicked(item)
            }

            // The listener is called first, and only then is the removal at the current
            // bindingAdapterPosition signalled. This handler does not change items itself.
            itemView.iv_remove.setOnClickListener {
                onSearchedUserEvents?.onRemoveClicked(item)
                notifyItemRemoved(bindingAdapterPosition)
            }
        }
    }

    inner class HeadSearchedUserViewHolder(itemView: View) : BaseViewHolder<SearchedProfile>(itemView) {
        override fun bind(item: SearchedProfile, position: Int) {
            // The heading text comes from a string resource, so it is the same whatever entry is
            // bound at position 0.
            itemView.tv_recent.text = context.getString(R.string.recent)
        }
    }
}
