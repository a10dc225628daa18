/*
 * Builds a SecretAccountPolicyViewModel for Koin with a single dependency taken from the given
 * scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.secretAccount.SecretAccountPolicyViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SecretAccountPolicyViewModelDefinition : (Scope, DefinitionParameters) -> SecretAccountPolicyViewModel {
    /**
     * The parameters argument is ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SecretAccountPolicyViewModel = SecretAccountPolicyViewModel(scope.get())
}
