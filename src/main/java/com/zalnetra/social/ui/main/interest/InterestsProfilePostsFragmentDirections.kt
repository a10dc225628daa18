/*
 * Makes the navigation requests that leave the profile posts screen: two actions with no
 * arguments, to the post detail screen and into the nested users-profile graph, and one to the
 * likes screen that carries a post id. The private constructor leaves the companion functions as
 * the only way to get them.
 */
package com.zalnetra.social.ui.main.interest

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class InterestsProfilePostsFragmentDirections private constructor() {
  private data class ActionInterestsProfilePostsFragmentToInterestsPostLikesFragment(
    val postId: Long = 0
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_interestsProfilePostsFragment_to_interestsPostLikesFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // The likes destination must read the same key, postId; the default 0 is written when no id
      // is given.
      result.putLong("postId", this.postId)
      return result
    }
  }

  companion object {
    fun actionInterestsProfilePostsFragmentToInterestsProfilePostDetailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_interestsProfilePostsFragment_to_interestsProfilePostDetailFragment)

    fun actionInterestsProfilePostsFragmentToNestedUsersProfileNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_interestsProfilePostsFragment_to_nested_users_profile_nav_graph)

    fun actionInterestsProfilePostsFragmentToInterestsPostLikesFragment(postId: Long = 0):
        NavDirections = ActionInterestsProfilePostsFragmentToInterestsPostLikesFragment(postId)
  }
}
