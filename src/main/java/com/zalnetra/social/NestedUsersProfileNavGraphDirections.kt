/*
 * Builds the NavDirections for the global action to the news user profile fragment and packs the
 * user id into its arguments.
 */
package com.zalnetra.social

import android.os.Bundle
import androidx.navigation.NavDirections

class NestedUsersProfileNavGraphDirections private constructor() {
  private data class ActionGlobalNewsUserProfileFragment(
    val userId: Long = 0L
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_newsUserProfileFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The key must match the destination's argument name; a call without userId sends 0.
      result.putLong("userId", this.userId)
      return result
    }
  }

  companion object {
    fun actionGlobalNewsUserProfileFragment(userId: Long = 0L): NavDirections =
        ActionGlobalNewsUserProfileFragment(userId)
  }
}
