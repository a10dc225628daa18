/*
 * Builds the navigation actions that leave the post-likes screen. One goes to a nested
 * users-profile graph with no arguments, and the other hands off to the news graph's global chat
 * action.
 */
package com.zalnetra.social.ui.main.news

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.MainNewsNavGraphDirections
import com.zalnetra.social.R

class NewsPostLikesFragmentDirections private constructor() {
    companion object {
        fun actionNewsPostLikesFragmentToNestedUsersProfileNavGraph2() : NavDirections  = ActionOnlyNavDirections(R.id.action_newsPostLikesFragment_to_nested_users_profile_nav_graph2)

        fun actionGlobalNestedChatNavGraph() : NavDirections  = MainNewsNavGraphDirections.actionGlobalNestedChatNavGraph()
    }
}
