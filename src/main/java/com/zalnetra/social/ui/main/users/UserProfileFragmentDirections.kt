/*
 * Builds the navigation actions that leave the user profile screen. Each factory returns a
 * NavDirections that pairs a fixed action id with a Bundle of arguments for the navigation
 * controller to consume. The private data classes can be reached only through the companion
 * factories, and the outer class cannot be instantiated. The subscriptions and subscribers actions
 * carry a Long under "userId", and post detail carries one under "postId". The chat graph action
 * carries no arguments. The global action is built by NestedUsersProfileNavGraphDirections.
 */
package com.zalnetra.social.ui.main.users

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.NestedUsersProfileNavGraphDirections
import com.zalnetra.social.R

class UserProfileFragmentDirections private constructor() {
  /**
   * As a data class, it gets equality by userId, so two directions for the same user compare
   * equal.
   */
  private data class ActionNewsUserProfileFragmentToUsersSubsriptionsFragment(
    val userId: Long = 0L
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_newsUserProfileFragment_to_usersSubsriptionsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("userId", this.userId)
      return result
    }
  }

  private data class ActionNewsUserProfileFragmentToUsersSubscribersFragment(
    val userId: Long = 0L
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_newsUserProfileFragment_to_usersSubscribersFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("userId", this.userId)
      return result
    }
  }

  /**
   * The key here is "postId", not "userId", so the destination must read it under that name.
   */
  private data class ActionNewsUserProfileFragmentToUsersPostDetailFragment(
    val postId: Long = 0L
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_newsUserProfileFragment_to_usersPostDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("postId", this.postId)
      return result
    }
  }

  companion object {
    fun actionNewsUserProfileFragmentToUsersSubsriptionsFragment(userId: Long = 0L):
        NavDirections = ActionNewsUserProfileFragmentToUsersSubsriptionsFragment(userId)

    fun actionNewsUserProfileFragmentToUsersSubscribersFragment(userId: Long = 0L):
        NavDirections = ActionNewsUserProfileFragmentToUsersSubscribersFragment(userId)

    fun actionNewsUserProfileFragmentToUsersPostDetailFragment(postId: Long = 0L):
        NavDirections = ActionNewsUserProfileFragmentToUsersPostDetailFragment(postId)

    /**
     * ActionOnlyNavDirections supplies only the action id, with an empty argument Bundle.
     */
    fun actionNewsUserProfileFragmentToNestedChatNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_newsUserProfileFragment_to_nested_chat_nav_graph)

    /**
     * Returns whatever the graph-level directions build for userId; this class adds nothing to it.
     */
    fun actionGlobalNewsUserProfileFragment(userId: Long = 0L): NavDirections =
        NestedUsersProfileNavGraphDirections.actionGlobalNewsUserProfileFragment(userId)
  }
}
