/*
 * Gives this fragment the global action to the user profile screen by delegating to the nested
 * graph's directions, with userId defaulting to 0.
 */
package com.zalnetra.social.ui.main.users

import androidx.navigation.NavDirections
import com.zalnetra.social.NestedUsersProfileNavGraphDirections

class UsersSubscriptionsFragmentDirections private constructor() {
  companion object {
    fun actionGlobalNewsUserProfileFragment(userId: Long = 0): NavDirections =
        NestedUsersProfileNavGraphDirections.actionGlobalNewsUserProfileFragment(userId)

  }
}
