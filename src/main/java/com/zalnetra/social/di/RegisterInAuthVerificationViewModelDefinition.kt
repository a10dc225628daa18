/*
 * Builds a RegisterInAuthVerificationViewModel for Koin, resolving the auth and user repositories
 * from the scope passed to invoke.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.verification.RegisterInAuthVerificationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RegisterInAuthVerificationViewModelDefinition : Function2<Scope, DefinitionParameters, RegisterInAuthVerificationViewModel> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): RegisterInAuthVerificationViewModel {
        // Named arguments tie each scope.get() to its parameter's type, so each repository is
        // looked up by that type.
        return RegisterInAuthVerificationViewModel(
            authRepository = scope.get(), userRepository = scope.get(),
        )
    }
}
