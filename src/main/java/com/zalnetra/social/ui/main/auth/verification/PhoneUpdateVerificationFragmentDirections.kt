/*
 * Provides the one navigation action out of phone verification, back to account settings. The
 * private constructor leaves only the companion factory usable.
 */
package com.zalnetra.social.ui.main.auth.verification

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class PhoneUpdateVerificationFragmentDirections private constructor() {
    companion object {
        fun actionPhoneUpdateVerificationFragmentToAccountSettingsFragment(): NavDirections {
            // This action carries no arguments to the destination.
            return ActionOnlyNavDirections(R.id.action_phoneUpdateVerificationFragment_to_accountSettingsFragment)
        }
    }
}
