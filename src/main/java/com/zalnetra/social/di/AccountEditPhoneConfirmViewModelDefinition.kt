/*
 * Constructs an AccountEditPhoneConfirmViewModel for Koin from the auth and profile repositories
 * found in the scope passed to invoke.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountEditPhoneConfirmViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccountEditPhoneConfirmViewModelDefinition : Function2<Scope, DefinitionParameters, AccountEditPhoneConfirmViewModel> {
    /**
     * The expression body yields a new view model on every call; the definition parameters are not
     * read.
     */
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): AccountEditPhoneConfirmViewModel = AccountEditPhoneConfirmViewModel(
        authRepository = scope.get(), profileRepository = scope.get(),
    )

}
