/*
 * Supplies an argument-free NavDirections for the action from this password screen to the policy
 * screen; the private constructor blocks creating instances.
 */
package com.zalnetra.social.ui.main.auth.phone

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class RegisterPasswordFragmentDirections private constructor() {
  companion object {
    fun actionRegisterPasswordPhoneTypeFragmentToPolicyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_registerPasswordPhoneTypeFragment_to_policyFragment)
  }
}
