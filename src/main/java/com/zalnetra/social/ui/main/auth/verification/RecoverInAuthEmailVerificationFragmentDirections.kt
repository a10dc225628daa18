/*
 * Provides a typed NavDirections for the single, argument-free action from the verification screen
 * to the email password reset screen.
 */
package com.zalnetra.social.ui.main.auth.verification

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class RecoverInAuthEmailVerificationFragmentDirections private constructor() {
    companion object {
        fun actionRecoverInAuthEmailVerificationFragmentToRecoverPasswordWithEmailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_recoverInAuthEmailVerificationFragment_to_recoverPasswordWithEmailFragment)
    }
}
