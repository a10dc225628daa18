/*
 * Supplies two navigation actions that leave the account password-edit screen, one toward email
 * verification and one toward phone verification for recovery. Each factory wraps a generated
 * action id in ActionOnlyNavDirections, so neither passes any arguments.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class AccountEditPassFragmentDirections private constructor() {
    companion object {
        fun actionAccountEdtPasswordFragmentToRecoverInProfileEmailVerificationFragment(): NavDirections =
            ActionOnlyNavDirections(
                R.id.action_accountEdtPasswordFragment_to_recoverInProfileEmailVerificationFragment
            )
        fun actionAccountEdtPasswordFragmentToRecoverInProfilePhoneVerificationFragment(): NavDirections =
            ActionOnlyNavDirections(
                R.id.action_accountEdtPasswordFragment_to_recoverInProfilePhoneVerificationFragment
            )
    }
}
