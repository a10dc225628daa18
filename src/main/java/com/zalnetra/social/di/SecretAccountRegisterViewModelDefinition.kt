/*
 * Creates a SecretAccountRegisterViewModel for Koin from one dependency resolved in the given
 * scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.secretAccount.SecretAccountRegisterViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SecretAccountRegisterViewModelDefinition : (Scope, DefinitionParameters) -> SecretAccountRegisterViewModel {
    /**
     * Any parameters supplied at injection are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SecretAccountRegisterViewModel = SecretAccountRegisterViewModel(scope.get())
}
