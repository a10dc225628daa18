/*
 * Builds an AccountEditEmailViewModel for Koin, taking both its profile and auth repositories from
 * the scope that resolves it.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditEmailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccountEditEmailViewModelDefinition : Function2<Scope, DefinitionParameters, AccountEditEmailViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AccountEditEmailViewModel {
        // Arguments are named and each scope.get() infers its type from its parameter, so their
        // order here does not matter.
        return AccountEditEmailViewModel(
            profileRepository = scope.get(), authRepository = scope.get(),
        )
    }
}
