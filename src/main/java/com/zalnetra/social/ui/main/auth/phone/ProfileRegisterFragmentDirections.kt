/*
 * Wraps the two navigation action ids leaving the profile step as argument-free NavDirections; the
 * private constructor leaves the companion functions as the only way in.
 */
package com.zalnetra.social.ui.main.auth.phone

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class ProfileRegisterFragmentDirections private constructor() {
  companion object {
    fun actionProfileRegisterFragmentToRegisterPasswordPhoneTypeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileRegisterFragment_to_registerPasswordPhoneTypeFragment)

    fun actionProfileRegisterFragmentToPickGalleryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileRegisterFragment_to_pickGalleryFragment)
  }
}
