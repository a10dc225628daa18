/*
 * Creates a SecretAccountPassViewModel for Koin, resolving its one constructor argument from the
 * scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.secretAccount.SecretAccountPassViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SecretAccountPassViewModelDefinition : (Scope, DefinitionParameters) -> SecretAccountPassViewModel {
    /**
     * Parameters passed at injection are not used.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SecretAccountPassViewModel = SecretAccountPassViewModel(scope.get())
}
