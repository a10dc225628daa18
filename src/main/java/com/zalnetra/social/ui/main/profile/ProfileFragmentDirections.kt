/*
 * Builds the navigation actions that leave the profile screen, each as a NavDirections value to
 * pass to a NavController. Most actions carry no arguments and wrap an action id in
 * ActionOnlyNavDirections. The post-detail action is the only one with an argument: a private data
 * class stores the post id and writes it into a Bundle when navigation asks for arguments. The
 * private constructor means callers use only the companion factory functions.
 */
package com.zalnetra.social.ui.main.profile

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class ProfileFragmentDirections private constructor() {
    companion object {
        fun actionNavigationProfileToSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_profile_to_settingsFragment)
        
        /**
         * Omitting postId yields 0L, so the destination receives 0 rather than a missing key; for
         * example, calling this with 42L puts 42 under "postId".
         */
        fun actionNavigationProfileToMyPostDetailFragment(postId: Long =
                0L): NavDirections = ActionNavigationProfileToMyPostDetailFragment(postId)
        
        fun actionNavigationProfileToProfileEdtFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_profile_to_profileEdtFragment)
        
        fun actionNavigationProfileToProfilePickFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_profile_to_profilePickFragment)
        
        fun actionNavigationProfileToPostAddFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_profile_to_postAddFragment)
        
        fun actionNavigationProfileToLikePostsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_profile_to_likePostsFragment)
        
        fun actionNavigationProfileToMySubscribersFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_profile_to_mySubscribersFragment)
        
        fun actionNavigationProfileToMySubscriptionsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_profile_to_mySubscriptionsFragment)
        
        fun actionNavigationProfileToSecretAccountAboutFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_profile_to_secretAccountAboutFragment)
        
        fun actionNavigationProfileToPickAvatarGalleryFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_profile_to_pickAvatarGalleryFragment)
    }

    /**
     * Being a data class, two instances with the same postId compare equal, which NavDirections
     * consumers may rely on when comparing directions.
     */
    private data class ActionNavigationProfileToMyPostDetailFragment(
        val postId: Long = 0L
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_navigation_profile_to_myPostDetailFragment

        /**
         * A new Bundle is built on every call, and the key "postId" must match the argument name
         * the destination reads, or that destination falls back to its own default.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putLong("postId", this.postId)
            return result
        }
    }
}
