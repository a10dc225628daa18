/*
 * Offers a factory for each of the five edit screens reachable from account settings, each
 * wrapping only an action id with no arguments.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

/**
 * The private constructor leaves the companion functions as the only entry point.
 * AccountSettingsFragment passes the same action ids straight to navigate instead.
 */
class AccountSettingsFragmentDirections private constructor() {
    companion object {
        /**
         * ActionOnlyNavDirections returns an empty argument bundle.
         */
        fun actionAccountSettingsFragmentToAccountEdtEmailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_accountSettingsFragment_to_accountEdtEmailFragment)

        fun actionAccountSettingsFragmentToAccountEdtNameFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_accountSettingsFragment_to_accountEdtNameFragment)

        fun actionAccountSettingsFragmentToAccountEdtAgeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_accountSettingsFragment_to_accountEdtAgeFragment)

        fun actionAccountSettingsFragmentToAccountEdtPhoneFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_accountSettingsFragment_to_accountEdtPhoneFragment)

        fun actionAccountSettingsFragmentToAccountEdtPasswordFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_accountSettingsFragment_to_accountEdtPasswordFragment)
    }
}
