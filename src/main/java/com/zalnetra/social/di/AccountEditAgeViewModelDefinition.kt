/*
 * Builds an AccountEditAgeViewModel for Koin, pulling its only dependency, the profile repository,
 * from the scope handed to invoke.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditAgeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccountEditAgeViewModelDefinition : Function2<Scope, DefinitionParameters, AccountEditAgeViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AccountEditAgeViewModel {
        // Each call returns a new instance, and scope.get() picks the type to resolve from the
        // named constructor parameter.
        return AccountEditAgeViewModel(
            profileRepository = scope.get(),
        )
    }
}
