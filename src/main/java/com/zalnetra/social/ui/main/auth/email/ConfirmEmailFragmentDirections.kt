/*
 * Navigation directions for the email confirmation screen; the private constructor leaves only the
 * companion factory, which returns an argument-free action to the email verification destination.
 */
package com.zalnetra.social.ui.main.auth.email

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class ConfirmEmailFragmentDirections private constructor() {
  companion object {
    fun actionConfirmEmailFragmentToRecoverInAuthEmailVerificationFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_confirmEmailFragment_to_recoverInAuthEmailVerificationFragment)
  }
}
