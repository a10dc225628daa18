/*
 * Builds the navigation action from the email edit screen to the verification screen, putting the
 * isAdd flag into the argument bundle under "isAdd". The private constructor means the companion
 * factory is the only way to create these directions.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.os.Bundle

import androidx.navigation.NavDirections

import com.zalnetra.social.R

class AccountEditEmailFragmentDirections private constructor() {
  private data class ActionAccountEdtEmailFragmentToEmailUpdateVerificationFragment(
    val isAdd: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_accountEdtEmailFragment_to_emailUpdateVerificationFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("isAdd", this.isAdd)
        return result
      }
  }

  companion object {
    fun actionAccountEdtEmailFragmentToEmailUpdateVerificationFragment(
      isAdd: Boolean = false
    ): NavDirections =
        ActionAccountEdtEmailFragmentToEmailUpdateVerificationFragment(isAdd)
  }
}
