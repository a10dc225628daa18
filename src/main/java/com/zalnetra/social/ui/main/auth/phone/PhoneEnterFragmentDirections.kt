/*
 * Wraps each navigation action leaving the phone entry screen as argument-free NavDirections. Each
 * factory returns an ActionOnlyNavDirections built from one action id, so the destination is set
 * entirely by the navigation graph.
 */
package com.zalnetra.social.ui.main.auth.phone

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

/**
 * Holds only companion factories, so it cannot be instantiated.
 */
class PhoneEnterFragmentDirections private constructor() {
  companion object {
    fun actionPhoneEnterFragmentToSignInEmailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_phoneEnterFragment_to_signInEmailFragment)

    fun actionPhoneEnterFragmentToSignUpWithEmailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_phoneEnterFragment_to_signUpWithEmailFragment)

    fun actionPhoneEnterFragmentToLoginWithPassFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_phoneEnterFragment_to_loginWithPassFragment)

    fun actionPhoneEnterFragmentToProfileRegisterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_phoneEnterFragment_to_profileRegisterFragment)

    fun actionPhoneEnterFragmentToPhoneMaskFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_phoneEnterFragment_to_phoneMaskFragment)
  }
}
