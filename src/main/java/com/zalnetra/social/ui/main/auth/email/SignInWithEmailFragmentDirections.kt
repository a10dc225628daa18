/*
 * Offers a typed navigation action, with no arguments, from email sign-in to email confirmation.
 */
package com.zalnetra.social.ui.main.auth.email

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class SignInWithEmailFragmentDirections private constructor() {
    companion object {
        fun actionSignInWithEmailFragmentToConfirmEmailFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_signInWithEmailFragment_to_confirmEmailFragment)
    }
}
