/*
 * Builds the navigation action from the phone-change confirmation screen to its verification
 * screen, carrying one Boolean argument under the key "isAdd" that defaults to false. The private
 * data class reports the action id and puts the flag into a new Bundle on each getArguments call.
 * Outside the enclosing class, the companion factory is the only way to obtain it.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.os.Bundle

import androidx.navigation.NavDirections

import com.zalnetra.social.R

class AccountEditPhoneConfirmFragmentDirections private constructor() {
    private data class ActionPhoneUpdateConfirmationFragmentToPhoneUpdateVerificationFragment(val isAdd: Boolean =
        false) :
            NavDirections {
        override fun getActionId(): Int =
                R.id.action_phoneUpdateConfirmationFragment_to_phoneUpdateVerificationFragment

        override fun getArguments(): Bundle = Bundle().apply {
            putBoolean("isAdd", this@ActionPhoneUpdateConfirmationFragmentToPhoneUpdateVerificationFragment.isAdd)
        }
    }

    companion object {
        fun
                actionPhoneUpdateConfirmationFragmentToPhoneUpdateVerificationFragment(isAdd: Boolean =
                false):
                NavDirections = ActionPhoneUpdateConfirmationFragmentToPhoneUpdateVerificationFragment(isAdd)
    }
}
