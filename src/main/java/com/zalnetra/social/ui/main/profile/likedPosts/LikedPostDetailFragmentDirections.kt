/*
 * Builds navigation directions out of the liked post detail screen. The action to the post likes
 * screen puts a postId into its argument Bundle, and the action to the nested user profile graph
 * carries no arguments.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class LikedPostDetailFragmentDirections private constructor() {
  /**
   * As a data class, two instances with the same postId compare equal. postId falls back to 0L
   * when the caller passes none.
   */
  private data class ActionLikedPostDetailFragmentToLikedNewsPostLikesFragment(
    public val postId: Long = 0L
  ) : NavDirections {
    override public fun getActionId(): Int =
        R.id.action_likedPostDetailFragment_to_likedNewsPostLikesFragment

    override public fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("postId", this.postId)
      return result
    }
  }

  companion object {
    public fun actionLikedPostDetailFragmentToLikedNewsPostLikesFragment(postId: Long = 0L):
        NavDirections = ActionLikedPostDetailFragmentToLikedNewsPostLikesFragment(postId)

    public fun actionLikedPostDetailFragmentToNestedUsersProfileNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_likedPostDetailFragment_to_nested_users_profile_nav_graph)
  }
}
