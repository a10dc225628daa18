/*
 * Builds argument-free navigation directions for the password screen, wrapping the same
 * policy-screen action id that the fragment navigates with.
 */
package com.zalnetra.social.ui.main.auth.email

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class RegisterPasswordFragmentDirections private constructor() {
  companion object {
    fun actionRegisterPasswordEmailTypeFragmentToPolicyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerPasswordEmailTypeFragment_to_policyFragment)
  }
}
