/*
 * Builds argument-free NavDirections for the two action ids the onboarding screen navigates with,
 * wrapping each one in an ActionOnlyNavDirections; the private constructor leaves the companion
 * functions as the only way in.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class SecretAccountOnBoardingFragmentDirections private constructor() {
  companion object {
    fun actionSecretAccountOnBoardingFragmentToRegisterSecretAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_secretAccountOnBoardingFragment_to_registerSecretAccountFragment)

    fun actionSecretAccountOnBoardingFragmentToSecretAccountAboutPassFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_secretAccountOnBoardingFragment_to_secretAccountAboutPassFragment)
  }
}
