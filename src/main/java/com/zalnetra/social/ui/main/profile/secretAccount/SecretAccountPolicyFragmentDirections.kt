/*
 * Exposes the policy screen's single navigation action, to the PIN registration screen, as
 * argument-free NavDirections; the class cannot be instantiated.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.zalnetra.social.R

class SecretAccountPolicyFragmentDirections private constructor() {
    companion object {
        fun actionSecretAccountPolicyFragmentToRegisterSecretAccountPassFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_secretAccountPolicyFragment_to_registerSecretAccountPassFragment)
    }
}
