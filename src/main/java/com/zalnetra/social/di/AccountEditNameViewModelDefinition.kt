/*
 * Creates an AccountEditNameViewModel for Koin from the profile repository held in the given
 * scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditNameViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccountEditNameViewModelDefinition : Function2<Scope, DefinitionParameters, AccountEditNameViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AccountEditNameViewModel {
        // Koin's get() throws at this call if the scope has no definition for the profile
        // repository type.
        return AccountEditNameViewModel(
            profileRepository = scope.get(),
        )
    }
}
