/*
 * Builds the argument-free navigation action from this screen to the nested user profile graph,
 * while the fragment navigates by the same action id with a "userId" bundle.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class LikedPostLikesFragmentDirections private constructor() {
    companion object {
        fun actionLikedNewsPostLikesFragmentToNestedUsersProfileNavGraph(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_likedNewsPostLikesFragment_to_nested_users_profile_nav_graph)
        }
    }
}
