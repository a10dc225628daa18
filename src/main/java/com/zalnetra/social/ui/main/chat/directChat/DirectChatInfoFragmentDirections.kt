/*
 * Offers one navigation action from the chat info screen into the nested users profile graph,
 * carrying no arguments; the class cannot be instantiated.
 */
package com.zalnetra.social.ui.main.chat.directChat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class DirectChatInfoFragmentDirections private constructor() {
    companion object {
        fun actionNavigatioDirectChatInfoToNestedUsersProfileNavGraph(): NavDirections =
      ActionOnlyNavDirections(R.id.action_navigatio_direct_chat_info_to_nested_users_profile_nav_graph)
    }
}
