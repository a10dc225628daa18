/*
 * Builds the navigation directions for this passcode screen's single action to the profile
 * destination; the class can't be instantiated, only the companion factory used.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class SecretAccountRegisterPassFragmentDirections private constructor() {
  companion object {
    fun actionRegisterSecretAccountPassFragmentToNavigationProfile():
        NavDirections = ActionOnlyNavDirections(R.id.action_registerSecretAccountPassFragment_to_navigation_profile)
  }
}
