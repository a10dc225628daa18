/*
 * Builds the navigation actions that leave the news detail screen. One goes to the post likes
 * screen and carries a post id, one opens the nested user profile graph with no arguments, and a
 * global chat action is taken from the main news graph.
 */
package com.zalnetra.social.ui.main.news

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.MainNewsNavGraphDirections
import com.zalnetra.social.R

class NewsDetailFragmentDirections private constructor() {
    /**
     * Pairs the likes action id with a Bundle that holds postId. Because it is a data class, two
     * directions with the same postId compare equal.
     */
    private data class ActionNewsDetailFragmentToNewsPostLikesFragment(
        val postId: Long = 0
    ) : NavDirections {
        override fun getActionId(): Int =
                R.id.action_newsDetailFragment_to_newsPostLikesFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putLong("postId", this.postId)
            return result
        }
    }

    companion object {
        /**
         * When the caller omits postId, it defaults to 0, and that 0 is sent in the Bundle.
         */
        fun actionNewsDetailFragmentToNewsPostLikesFragment(postId: Long = 0):
                NavDirections = ActionNewsDetailFragmentToNewsPostLikesFragment(postId)

        fun actionNewsDetailFragmentToNestedUsersProfileNavGraph(): NavDirections =
                ActionOnlyNavDirections(R.id.action_newsDetailFragment_to_nested_users_profile_nav_graph)

        /**
         * Delegates to the main news graph so the chat action keeps a single definition.
         */
        fun actionGlobalNestedChatNavGraph(): NavDirections =
                MainNewsNavGraphDirections.actionGlobalNestedChatNavGraph()
    }
}
