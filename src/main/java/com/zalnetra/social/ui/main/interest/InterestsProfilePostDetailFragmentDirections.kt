/*
 * Makes the navigation requests that leave the post detail screen: a plain action into the nested
 * users-profile graph, and one to the likes screen that carries a post id. The private constructor
 * leaves the companion functions as the only way to get them.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class InterestsProfilePostDetailFragmentDirections private constructor() {
  private data class ActionInterestsProfilePostDetailFragmentToInterestsPostLikesFragment(
    val postId: Long = 0
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_interestsProfilePostDetailFragment_to_interestsPostLikesFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // The likes destination must read the same key, postId; when the caller passes no id, 0 is
      // stored.
      result.putLong("postId", this.postId)
      return result
    }
  }

  companion object {
    fun actionInterestsProfilePostDetailFragmentToNestedUsersProfileNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_interestsProfilePostDetailFragment_to_nested_users_profile_nav_graph)

    fun actionInterestsProfilePostDetailFragmentToInterestsPostLikesFragment(postId: Long = 0):
        NavDirections = ActionInterestsProfilePostDetailFragmentToInterestsPostLikesFragment(postId)
  }
}
