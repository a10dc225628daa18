/*
 * Builds the navigation action from this screen to the nested users-profile graph as action-only
 * NavDirections, which carry no arguments.
 */
package com.zalnetra.social.ui.main.profile.subscribers

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class MySubscribersFragmentDirections private constructor() {
    companion object {
        fun actionMySubscribersFragmentToNestedUsersProfileNavGraph(): NavDirections = 
                ActionOnlyNavDirections(R.id.action_mySubscribersFragment_to_nested_users_profile_nav_graph)
    }
}
