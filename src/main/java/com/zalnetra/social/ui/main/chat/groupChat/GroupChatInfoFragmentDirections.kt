/*
 * Builds the navigation directions for each action that leaves the group chat info screen. Each
 * companion factory wraps its arguments in a private data class, and that class's getArguments
 * packs them into a Bundle keyed by argument name. Actions that take no arguments use
 * ActionOnlyNavDirections, which carries only the action id. A caller hands the returned
 * NavDirections to a NavController, which reads the action id and the bundle.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

/**
 * The constructor is private, so the class is never instantiated and callers reach the actions
 * only through the companion.
 */
class GroupChatInfoFragmentDirections private constructor() {
  private data class ActionNavigationGroupChatInfoToNavigationGroupChatEdt(
    public val chatId: Long = 0
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_navigation_group_chat_info_to_navigation_group_chat_edt

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The bundle key must match the argument name the destination reads, and chatId is 0 when
        // the caller omits it.
        result.putLong("chatId", this.chatId)
        return result
      }
  }

  private data class ActionNavigationGroupChatInfoToNavigationGroupChatAddMember(
    public val chatId: Long = 0,
    public val chatTitle: String?
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_navigation_group_chat_info_to_navigation_group_chat_add_member

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("chatId", this.chatId)
        // chatTitle is nullable and is stored as given, so the add-member destination can receive
        // a null title.
        result.putString("chatTitle", this.chatTitle)
        return result
      }
  }

  /**
   * Unlike the other actions, chatId has no default here, so every caller must pass it.
   */
  private data class ActionNavigationGroupChatInfoToNavigationGroupChatFragment(
    public val chatId: Long,
    public val isLeave: Boolean = false
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_navigation_group_chat_info_to_navigation_group_chat_fragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("chatId", this.chatId)
        // isLeave defaults to false and is always written, so the chat destination always finds
        // the key.
        result.putBoolean("isLeave", this.isLeave)
        return result
      }
  }

  public companion object {
    public fun actionNavigationGroupChatInfoToNavigationGroupChatEdt(chatId: Long = 0): NavDirections
        = ActionNavigationGroupChatInfoToNavigationGroupChatEdt(chatId)

    public
        fun actionNavigationGroupChatInfoToNestedFilesChatNavGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_group_chat_info_to_nested_files_chat_nav_graph)

    public fun actionNavigationGroupChatInfoToNavigationGroupChatAddMember(
      chatId: Long = 0,
      chatTitle: String?
    ): NavDirections = ActionNavigationGroupChatInfoToNavigationGroupChatAddMember(chatId,
        chatTitle)

    public fun actionNavigationGroupChatInfoToNavigationGroupChatFragment(chatId: Long, isLeave: Boolean = false):
        NavDirections = ActionNavigationGroupChatInfoToNavigationGroupChatFragment(chatId, isLeave)

    public
        fun actionNavigationGroupChatInfoToNestedUsersProfileNavGraph(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_group_chat_info_to_nested_users_profile_nav_graph)
  }
}
