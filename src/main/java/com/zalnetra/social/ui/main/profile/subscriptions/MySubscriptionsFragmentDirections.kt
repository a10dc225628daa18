/*
 * Provides a NavDirections for the action from this screen to the nested users profile graph with
 * no arguments, while the fragment navigates by action id and bundle.
 */
package com.zalnetra.social.ui.main.profile.subscriptions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class MySubscriptionsFragmentDirections private constructor() {
  companion object {
    fun actionMySubscriptionsFragmentToNestedUsersProfileNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mySubscriptionsFragment_to_nested_users_profile_nav_graph)
  }
}
