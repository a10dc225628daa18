/*
 * Supplies a single argument-free navigation action from the profile picker to the secret-account
 * password screen, wrapped as ActionOnlyNavDirections.
 */
package com.zalnetra.social.ui.main.profile.change

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class ProfileSecretPickerFragmentDirections private constructor() {
    companion object {
        fun actionProfilePickFragmentToSecretAccountPassFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_profilePickFragment_to_secretAccountPassFragment)
    }
}
