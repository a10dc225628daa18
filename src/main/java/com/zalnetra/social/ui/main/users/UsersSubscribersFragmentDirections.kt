/*
 * Builds the action to a user's profile by delegating to the nested graph's global action, the
 * same action id that the fragment's row click navigates with.
 */
package com.zalnetra.social.ui.main.users

import androidx.navigation.NavDirections
import com.zalnetra.social.NestedUsersProfileNavGraphDirections

@Suppress("UNCHECKED_CAST","CAST_NEVER_SUCCEEDS")
class UsersSubscribersFragmentDirections private constructor() {
    companion object {
        fun actionGlobalNewsUserProfileFragment(userId: Long = 0): NavDirections =
                NestedUsersProfileNavGraphDirections.actionGlobalNewsUserProfileFragment(userId)
    }
}
