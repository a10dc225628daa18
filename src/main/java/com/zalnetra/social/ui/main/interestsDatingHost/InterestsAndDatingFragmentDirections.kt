/*
 * Supplies the navigation actions that lead out of the interests-and-dating host. One global
 * action is delegated to MainInterestsDatingHostNavGraphDirections, and two action-only directions
 * carry no arguments.
 */
package com.zalnetra.social.ui.main.interestsDatingHost

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.MainInterestsDatingHostNavGraphDirections
import com.zalnetra.social.R

/**
 * The private constructor means callers use only the companion's functions.
 */
class InterestsAndDatingFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalInterestsCategoriesRepickFragment(): NavDirections =
        MainInterestsDatingHostNavGraphDirections.actionGlobalInterestsCategoriesRepickFragment()

    public fun actionNavigationInterestsDatingHostToNestedInterestsNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_interests_dating_host_to_nested_interests_nav_graph)

    public fun actionNavigationInterestsDatingHostToNestedUsersProfileNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_interests_dating_host_to_nested_users_profile_nav_graph)
  }
}
