/*
 * Builds a RecoverInProfileEmailVerificationViewModel for Koin from profile and auth repositories,
 * where the in-auth recovery definitions take a user repository instead.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.verification.RecoverInProfileEmailVerificationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecoverInProfileEmailVerificationViewModelDefinition : Function2<Scope, DefinitionParameters, RecoverInProfileEmailVerificationViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RecoverInProfileEmailVerificationViewModel {
        // Each call yields a new view model with both repositories resolved by type from the
        // scope.
        return RecoverInProfileEmailVerificationViewModel(
            profileRepository = scope.get(), authRepository = scope.get(),
        )
    }
}
