/*
 * Gives typed access to the single navigation action from the password login screen to recovery
 * phone verification.
 */
package com.zalnetra.social.ui.main.auth.phone

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

/**
 * Holds only the companion factory, so it cannot be instantiated.
 */
class LoginWithPassFragmentDirections private constructor() {
  companion object {
    fun actionLoginWithPassFragmentToRecoverInAuthPhoneVerificationFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_loginWithPassFragment_to_recoverInAuthPhoneVerificationFragment)
  }
}
