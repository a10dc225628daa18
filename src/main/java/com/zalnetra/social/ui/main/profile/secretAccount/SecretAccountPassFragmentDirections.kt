/*
 * Wraps the PIN screen's two navigation action IDs in argument-free NavDirections; the private
 * constructor leaves the companion functions as the only entry point.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class SecretAccountPassFragmentDirections private constructor() {
    companion object {
        fun actionSecretAccountPassFragmentToSecretAccountOnBoardingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_secretAccountPassFragment_to_secretAccountOnBoardingFragment)
        fun actionSecretAccountPassFragmentToNavigationProfile(): NavDirections = ActionOnlyNavDirections(R.id.action_secretAccountPassFragment_to_navigation_profile)
    }
}
