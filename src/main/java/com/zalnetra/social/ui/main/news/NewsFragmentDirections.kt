/*
 * Builds the navigation requests that leave the news screen. Each public factory in the companion
 * object hides a private data class or a ready-made action behind the plain NavDirections type.
 * The two post actions put the post id into the argument Bundle under the key "postId", which is
 * the key the likes screen reads back. The global chat action is handed off to the graph-level
 * directions class.
 */
package com.zalnetra.social.ui.main.news

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.MainNewsNavGraphDirections
import com.zalnetra.social.R

class NewsFragmentDirections private constructor() {
  private data class ActionNavigationNewsToNewsDetailFragment(
    val postId: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_news_to_newsDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("postId", this.postId)
      return result
    }
  }

  private data class ActionNavigationNewsToNewsPostLikesFragment(
    val postId: Long = 0L
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_news_to_newsPostLikesFragment

    /**
     * The key "postId" must match the one NewsPostLikesFragment reads with getLong. The screen can
     * also be reached with the default 0L, because its factory gives postId a default value.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("postId", this.postId)
      return result
    }
  }

  companion object {
    fun actionNavigationNewsToNewsDetailFragment(postId: Long): NavDirections =
        ActionNavigationNewsToNewsDetailFragment(postId)

    fun actionNavigationNewsToNewsPostLikesFragment(postId: Long = 0L): NavDirections =
        ActionNavigationNewsToNewsPostLikesFragment(postId)

    fun actionNavigationNewsToNestedUsersProfileNavGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_news_to_nested_users_profile_nav_graph)

    fun actionGlobalNestedChatNavGraph(): NavDirections =
        MainNewsNavGraphDirections.actionGlobalNestedChatNavGraph()
  }
}
