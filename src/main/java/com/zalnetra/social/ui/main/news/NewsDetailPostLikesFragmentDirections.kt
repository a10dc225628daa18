/*
 * Exposes the post-likes screen's one outgoing action by delegating to the nested user-profile
 * graph's global action, with userId defaulting to 0L.
 */
package com.zalnetra.social.ui.main.news

import androidx.navigation.NavDirections
import com.zalnetra.social.NestedUsersProfileNavGraphDirections

class NewsDetailPostLikesFragmentDirections private constructor() {
  companion object {
    fun actionGlobalNewsUserProfileFragment(userId: Long = 0L): NavDirections =
        NestedUsersProfileNavGraphDirections.actionGlobalNewsUserProfileFragment(userId)
  }
}
