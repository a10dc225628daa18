/*
 * Navigation actions that leave the email sign-up screen, each wrapped as NavDirections with an
 * action id and no arguments.
 */
package com.zalnetra.social.ui.main.auth.email

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

/**
 * The private constructor means callers use only the companion's functions and never create an
 * instance.
 */
class SignUpWithEmailFragmentDirections private constructor() {
    companion object {
        fun actionSignUpWithEmailFragmentToRegisterPasswordEmailTypeFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_signUpWithEmailFragment_to_registerPasswordEmailTypeFragment)


        fun actionSignUpWithEmailFragmentToPickGalleryFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_signUpWithEmailFragment_to_pickGalleryFragment)
    }
}
