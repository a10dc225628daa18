/*
 * Builds the navigation actions the post-detail screen can fire. The companion factory wraps a
 * post id in a private NavDirections value, whose action id and argument bundle the NavController
 * reads. The global profile action is handed off to the nested profile graph's directions.
 */
package com.zalnetra.social.ui.main.users

import android.os.Bundle

import androidx.navigation.NavDirections

import com.zalnetra.social.NestedUsersProfileNavGraphDirections
import com.zalnetra.social.R

class UsersPostDetailFragmentDirections private constructor() {
  private data class ActionUsersPostDetailFragmentToNewsLikesFromDetailFragment(
    public val postId: Long = 0
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_usersPostDetailFragment_to_newsLikesFromDetailFragment

    override fun getArguments(): Bundle {
      val __outArguments = Bundle()
      // The id goes in under the key "postId"; callers that pass nothing send the default of 0.
      __outArguments.putLong("postId", this.postId)
      return __outArguments
    }
  }

  public companion object {
    public fun actionUsersPostDetailFragmentToNewsLikesFromDetailFragment(postId: Long = 0):
        NavDirections = ActionUsersPostDetailFragmentToNewsLikesFromDetailFragment(postId)

    /**
     * Delegates so this screen reuses the global action defined on the nested profile graph.
     */
    public fun actionGlobalNewsUserProfileFragment(userId: Long = 0): NavDirections =
        NestedUsersProfileNavGraphDirections.actionGlobalNewsUserProfileFragment(userId)
  }
}
