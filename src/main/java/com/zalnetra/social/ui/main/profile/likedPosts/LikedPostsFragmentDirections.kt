/*
 * A navigation action from the liked-posts list to a post's detail screen, carrying the post id as
 * a Long under the "postId" key.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

import android.os.Bundle

import androidx.navigation.NavDirections

import com.zalnetra.social.R

/**
 * Only the companion factory can create this action, because the data class is private.
 */
class LikedPostsFragmentDirections private constructor() {
  private data class ActionLikePostsFragmentToLikedPostDetailFragment(
    val postId: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_likePostsFragment_to_likedPostDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("postId", this.postId)
      return result
    }
  }

  companion object {
    fun actionLikePostsFragmentToLikedPostDetailFragment(postId: Long): NavDirections =
        ActionLikePostsFragmentToLikedPostDetailFragment(postId)
  }
}
