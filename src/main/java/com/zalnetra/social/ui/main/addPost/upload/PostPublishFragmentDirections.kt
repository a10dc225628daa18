/*
 * Holds the navigation directions for the post publish screen, with one factory that returns an
 * argument-free action to the profile destination.
 */
package com.zalnetra.social.ui.main.addPost.upload

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class PostPublishFragmentDirections private constructor() {
    companion object {
        fun actionPostPublishFragmentToNavigationProfile(): NavDirections = ActionOnlyNavDirections(R.id.action_postPublishFragment_to_navigation_profile)
    }
}
