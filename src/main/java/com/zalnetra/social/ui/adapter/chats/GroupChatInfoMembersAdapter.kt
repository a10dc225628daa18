/*
 * Shows the members of a group chat as swipeable rows and reports taps and completed swipes back
 * through GroupMemberAdapterEvents. Callers push a list through submitList, an internal
 * AsyncListDiffer diffs it off the main thread, and getItemCount and onBindViewHolder read only
 * the differ's current list. Each bind resets the recycled row, fills it from the member's profile
 * and attaches fresh swipe and click listeners. The viewer's own row, matched by userId, cannot be
 * dragged open.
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
import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupChatInfoMembersAdapter(
  private val context: Context,
  private val groupMemberAdapterEvents: GroupMemberAdapterEvents,
  private val userId: Long
) : PagedListAdapter<ChatInfo, GroupChatInfoMembersAdapter.GroupMemberViewHolder>(DIFF_CALLBACK) {

  companion object {
    /**
     * Rows count as the same member when their ids match, and are redrawn only when the two
     * ChatInfo values are not equal.
     */
    val DIFF_CALLBACK: DiffUtil.ItemCallback<ChatInfo> =
      object : DiffUtil.ItemCallback<ChatInfo>() {
        override fun areItemsTheSame(oldItem: ChatInfo, newItem: ChatInfo): Boolean {
          return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ChatInfo, newItem: ChatInfo): Boolean {
          return oldItem == newItem
        }
      }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder =
    GroupMemberViewHolder(
      LayoutInflater.from(parent.context).inflate(
        R.layout.layout_profile_group_member_info,
        parent, false
      )
    )

  /**
   * This differ holds the rows the adapter shows, so data given to the PagedListAdapter base class
   * is not what gets counted or bound.
   */
  private val differ = AsyncListDiffer(this, GroupMembersAdapter.DIFF_CALLBACK)

  override fun getItemCount(): Int {
    return differ.currentList.size
  }

  override fun onBindViewHolder(holder: GroupMemberViewHolder, position: Int) {
    holder.bind(differ.currentList[position])
  }

  /**
   * The list is diffed asynchronously, so the rows change only once the diff finishes, not when
   * this returns.
   */
  fun submitList(data: MutableList<ChatInfo>) {
    differ.submitList(data)
  }

  inner class GroupMemberViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: ChatInfo) {
      with(itemView) {
        // Name and avatar are cleared first because a recycled holder still shows the previous
        // member.
        findViewById<AppCompatTextView>(R.id.tv_profile_name).text = null
        findViewById<AppCompatImageView>(R.id.iv_avatar).setImageResource(R.drawable.placeholder_avatar)
        item.profile?.let {

          // The current user's own row can't be swiped open
          it.id?.let { userProfileId ->
            findViewById<SwipeRevealLayout>(R.id.swl_chat).setLockDrag(userProfileId == userId)
          }

          it.username?.let { username ->
            findViewById<AppCompatTextView>(R.id.tv_profile_name).text = username
          }

          // An empty last_seen still reaches the formatter here, but the check below then replaces
          // that text.
          it.last_seen?.let { lastSeen ->
            findViewById<AppCompatTextView>(R.id.tv_chat_user_last_seen).text =
              DateUtil.generateUserData(itemView.context, lastSeen)
          }
          // Both null and empty last_seen end up showing the "seen recently" string.
          if (it.last_seen.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_chat_user_last_seen).text =
              itemView.context.getString(R.string.last_seen_recently)
          }

          (it.image)?.let { image ->
            ViewUtils.loadAva(
              findViewById<AppCompatImageView>(R.id.iv_avatar),
              "${BuildConfig.FILES_BASE_URL}$image"
            )
          }
        }

        // A new listener replaces the previous one on every bind, so each callback refers to the
        // member bound last.
        findViewById<SwipeRevealLayout>(R.id.swl_chat)
          .setSwipeListener(object : SwipeRevealLayout.SimpleSwipeListener() {

            override fun onOpened(layout: SwipeRevealLayout) {
              super.onOpened(layout)
              // The row is closed again after a delay of 150, so a completed swipe acts like a
              // button press rather than leaving the row open.
              CoroutineScope(Dispatchers.Main).launch {
                RunOnUiThread(itemView.context)
                  .safelyWithDelay(
                    {
                      layout?.close(true)
                    },
                    150
                  )
              }
              // The event fires in the same callback and does not wait for the delayed close.
              groupMemberAdapterEvents.onChatDeleteSwiped(item)
            }

            override fun onClosed(layout: SwipeRevealLayout) {
              // Taps on the mask are allowed again once the row is fully closed.
              findViewById<View>(R.id.v_mask).isEnabled = true
              super.onClosed(layout)
            }

            override fun onSlide(layout: SwipeRevealLayout, slideOffset: Float) {
              // Any drag disables the mask, so a swipe is not also handled as a tap that would
              // open the member.
              findViewById<View>(R.id.v_mask).isEnabled = false
              super.onSlide(layout, slideOffset)
            }
          })

        // The status label is hidden only when creatorAdmin is exactly 0, and any other value
        // shows it.
        val isAuthUserCreator = item.creatorAdmin
        findViewById<AppCompatTextView>(R.id.tv_chat_group_status).visibility =
          if (isAuthUserCreator == 0) View.GONE else View.VISIBLE

        findViewById<View>(R.id.v_mask).setOnClickListener {
          groupMemberAdapterEvents.onClickItem(item)
        }
      }
    }
  }

  /**
   * The host screen implements this to open a member on tap and to handle a member whose row was
   * swiped open.
   */
  interface GroupMemberAdapterEvents {
    fun onClickItem(chatInfo: ChatInfo)
    fun onChatDeleteSwiped(chatInfo: ChatInfo)
  }
}
