/*
 * Lets Koin create a SecretAccountRegisterPassViewModel, fetching its one constructor argument
 * from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.secretAccount.SecretAccountRegisterPassViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SecretAccountRegisterPassViewModelDefinition : (Scope, DefinitionParameters) -> SecretAccountRegisterPassViewModel {
    /**
     * The type for scope.get() comes from the constructor parameter; parameters stay unused.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SecretAccountRegisterPassViewModel = SecretAccountRegisterPassViewModel(scope.get())
}
