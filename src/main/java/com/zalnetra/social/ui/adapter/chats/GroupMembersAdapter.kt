/*
 * Displays a group chat's members in a RecyclerView, each row showing a member's name, last-seen
 * text, avatar and an admin status label. Lists passed to submitList go to an AsyncListDiffer,
 * which compares them with the shown list using DIFF_CALLBACK and sends row updates to this
 * adapter. The item count and row binding both read the differ's current list. Each view holder
 * binds one ChatInfo and forwards taps and long presses on the row's mask view to the
 * GroupMemberAdapterEvents the caller supplied.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.social.BuildConfig
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils

class GroupMembersAdapter(
    private val context: Context,
    internal val groupMemberAdapterEvents: GroupMemberAdapterEvents
) : PagedListAdapter<ChatInfo, GroupMembersAdapter.GroupMemberViewHolder>(DIFF_CALLBACK) {

    companion object {

        /**
         * This diff callback informs the adapter how to compute list differences when new
         * lists arrive.
         *
         * @see androidx.recyclerview.widget.DiffUtil
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ChatInfo> = object : DiffUtil.ItemCallback<ChatInfo>() {
            // Rows match by id, so a member whose other fields change keeps its row and is rebound
            // rather than removed and reinserted.
            override fun areItemsTheSame(oldItem: ChatInfo, newItem: ChatInfo): Boolean =
                oldItem.id == newItem.id

            /**
             * Note that in kotlin, == checking on data classes compares all contents, but in Java,
             * typically you'll implement Object#equals, and use it to compare object contents.
             */
            override fun areContentsTheSame(oldItem: ChatInfo, newItem: ChatInfo): Boolean =
                oldItem == newItem
        }
    }

    /**
     * Holds the list actually shown; because it is built with this adapter as its target, it
     * dispatches insert, remove and change notifications straight to it.
     */
    private val differ: AsyncListDiffer<ChatInfo> = AsyncListDiffer(this, DIFF_CALLBACK)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder =
        GroupMemberViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_profile_new_group_item, parent, false)
        )

    /**
     * Counts the differ's list, so until the first submitted list is published the count is 0.
     */
    override fun getItemCount(): Int =
        differ.currentList.size

    override fun onBindViewHolder(holder: GroupMemberViewHolder, position: Int) {
        val groupMember: ChatInfo = differ.currentList[position]
        holder.bind(groupMember)
    }

    /**
     * The comparison runs off the main thread, so the new contents appear only once the differ
     * publishes them.
     */
    fun submitList(data: List<ChatInfo>) =
        differ.submitList(data)

    /**
     * Each callback receives the ChatInfo bound to the touched row.
     */
    interface GroupMemberAdapterEvents {
        fun onClickItem(chatInfo: ChatInfo)
        fun onLongClickItem(chatInfo: ChatInfo)
    }

    inner class GroupMemberViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ChatInfo) {
            with(itemView) {
                // Name and avatar are reset first because holders are reused; otherwise a member
                // with no username or image would show the previous row's values.
                findViewById<AppCompatTextView>(R.id.tv_profile_name).text = null
                findViewById<AppCompatImageView>(R.id.iv_avatar).setImageResource(R.drawable.placeholder_avatar)
                item.profile?.let { profile ->
                    profile.username?.let { usename ->
                        findViewById<AppCompatTextView>(R.id.tv_profile_name).text = usename
                    }
                    profile.last_seen?.let {
                        findViewById<AppCompatTextView>(R.id.tv_chat_user_last_seen).text =
                            DateUtil.generateUserData(context, it)
                    }
                    // Covers both null and empty: for null the block above did nothing, and for an
                    // empty string this replaces whatever it wrote with the "recently" text.
                    if (profile.last_seen.isNullOrEmpty()) {
                        findViewById<AppCompatTextView>(R.id.tv_chat_user_last_seen).text =
                            context.getString(R.string.last_seen_recently)
                    }
                    profile.image?.let {
                        // The image field is a path appended to the build's files base URL.
                        ViewUtils.loadAva(
                            findViewById<AppCompatImageView>(R.id.iv_avatar),
                            BuildConfig.FILES_BASE_URL + it
                        )
                    }
                }
                val isAdmin = item.creatorAdmin

                // Only 0 hides the status label; any other value, such as 1, shows it.
                findViewById<AppCompatTextView>(R.id.tv_chat_group_status).visibility = when (isAdmin) {
                    0 -> View.GONE
                    else -> View.VISIBLE
                }
                findViewById<View>(R.id.v_mask).setOnClickListener {
                    groupMemberAdapterEvents.onClickItem(item)
                }
                findViewById<View>(R.id.v_mask).setOnLongClickListener {
                    groupMemberAdapterEvents.onLongClickItem(item)
                    // Returning true marks the long press as consumed.
                    true
                }
            }
        }
    }
}
