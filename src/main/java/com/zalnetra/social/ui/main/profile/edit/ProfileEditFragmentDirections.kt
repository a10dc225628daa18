/*
 * Supplies navigation directions from the profile edit screen to the phone, age, email and
 * gallery-pick screens. Each companion function returns an ActionOnlyNavDirections that wraps one
 * action id and carries no arguments.
 */
package com.zalnetra.social.ui.main.profile.edit

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

/**
 * The constructor is private, so the class is never instantiated and is used only through its
 * companion functions.
 */
class ProfileEditFragmentDirections private constructor() {
  companion object {
    public fun actionProfileEdtFragmentToAccountEdtPhoneFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileEdtFragment_to_accountEdtPhoneFragment)

    public fun actionProfileEdtFragmentToAccountEdtAgeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileEdtFragment_to_accountEdtAgeFragment)

    public fun actionProfileEdtFragmentToAccountEdtEmailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileEdtFragment_to_accountEdtEmailFragment)

    public fun actionProfileEdtFragmentToProfileEdtGalleryPickFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileEdtFragment_to_profileEdtGalleryPickFragment)
  }
}
