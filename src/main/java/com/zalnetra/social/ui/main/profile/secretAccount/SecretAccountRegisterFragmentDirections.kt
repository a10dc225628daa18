/*
 * Wraps the two navigation action IDs that SecretAccountRegisterFragment navigates with, to the
 * policy screen and the avatar gallery, as argument-free NavDirections, exposed only through
 * companion functions because the constructor is private.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class SecretAccountRegisterFragmentDirections private constructor() {
    companion object {
        fun actionRegisterSecretAccountFragmentToSecretAccountPolicyFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_registerSecretAccountFragment_to_secretAccountPolicyFragment)

        fun actionRegisterSecretAccountFragmentToPickSecretAvatarGalleryFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_registerSecretAccountFragment_to_pickSecretAvatarGalleryFragment)
    }
}
