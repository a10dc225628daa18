/*
 * Supplies the navigation directions for the chats screen as static factories. Each returns a
 * NavDirections that carries only an action id and no arguments, ready to hand to a NavController.
 */
package com.zalnetra.social.ui.main.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.MainChatNavGraphDirections
import com.zalnetra.social.R

class ChatsFragmentDirections private constructor() {
  companion object {
    fun actionNavigationChatToNavigationNewGroupChat(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_chat_to_navigation_new_group_chat)

    fun actionNavigationChatToNavigationNewDirectChat(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_chat_to_navigation_new_direct_chat)

    fun actionNavigationChatToNavigationGroupChatNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_chat_to_navigation_group_chat_nav_graph)

    fun actionNavigationChatToNestedChatNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_chat_to_nested_chat_nav_graph)

    /**
     * Unlike the four actions above, this one is not built here. It returns whatever
     * MainChatNavGraphDirections produces for the gallery host.
     */
    fun actionGlobalNavigationGalleryHost(): NavDirections =
        MainChatNavGraphDirections.actionGlobalNavigationGalleryHost()
  }
}
