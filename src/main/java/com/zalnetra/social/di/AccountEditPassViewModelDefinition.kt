/*
 * Creates an AccountEditPassViewModel for Koin, resolving its profile and auth repositories from
 * the given scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditPassViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccountEditPassViewModelDefinition : Function2<Scope, DefinitionParameters, AccountEditPassViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AccountEditPassViewModel {
        // Each scope.get() takes the type it requests from the named constructor parameter it
        // fills.
        return AccountEditPassViewModel(
            profileRepository = scope.get(), authRepository = scope.get(),
        )
    }
}
