/*
 * Provides typed navigation actions for the new-chat screen. One leads into the nested chat graph
 * without arguments, and the other forwards to the chat graph's global gallery action.
 */
package com.zalnetra.social.ui.main.chat.directChat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.MainChatNavGraphDirections
import com.zalnetra.social.R

class StartNewChatFragmentDirections private constructor() {
  companion object {
    fun actionNavigationNewDirectChatToNestedChatNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_new_direct_chat_to_nested_chat_nav_graph)

    fun actionGlobalNavigationGalleryHost(): NavDirections =
        MainChatNavGraphDirections.actionGlobalNavigationGalleryHost()
  }
}
