/*
 * Builds the navigation directions that leave the phone editing screen: one to the verification
 * screen carrying an isAdd flag in its argument bundle, and one to the confirmation screen with no
 * arguments.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalnetra.social.R

class AccountEditPhoneFragmentDirections private constructor() {
    /**
     * Kept private, so callers get it only through the companion factory, typed as NavDirections.
     */
    private data class ActionAccountEdtPhoneFragmentToPhoneUpdateVerificationFragment(
        val isAdd: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_accountEdtPhoneFragment_to_phoneUpdateVerificationFragment

        override fun getArguments(): Bundle = Bundle().apply {
            // The flag is always written, so the bundle holds false when the caller passes
            // nothing.
            putBoolean("isAdd", isAdd)
        }
    }

    companion object {
        fun actionAccountEdtPhoneFragmentToPhoneUpdateVerificationFragment(isAdd: Boolean = false): NavDirections =
            ActionAccountEdtPhoneFragmentToPhoneUpdateVerificationFragment(isAdd)

        fun actionAccountEdtPhoneFragmentToPhoneUpdateConfirmationFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_accountEdtPhoneFragment_to_phoneUpdateConfirmationFragment)
    }
}
