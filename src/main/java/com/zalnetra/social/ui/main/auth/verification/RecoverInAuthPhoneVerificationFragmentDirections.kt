/*
 * Gives a typed NavDirections for the one argument-free action from this verification screen to
 * the password recovery screen. The fragment itself navigates with the same action id directly.
 */
package com.zalnetra.social.ui.main.auth.verification

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class RecoverInAuthPhoneVerificationFragmentDirections private constructor() {
  companion object {
    fun actionRecoverInAuthPhoneVerificationFragmentToRecoverPasswordWithPhoneFragment():
        NavDirections = ActionOnlyNavDirections(R.id.action_recoverInAuthPhoneVerificationFragment_to_recoverPasswordWithPhoneFragment)
  }
}
