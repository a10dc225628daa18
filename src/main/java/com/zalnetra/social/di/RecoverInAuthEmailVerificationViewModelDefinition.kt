/*
 * Builds a RecoverInAuthEmailVerificationViewModel for Koin; unlike the in-profile recovery
 * definitions, it takes auth and user repositories rather than a profile one.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.verification.RecoverInAuthEmailVerificationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecoverInAuthEmailVerificationViewModelDefinition : Function2<Scope, DefinitionParameters, RecoverInAuthEmailVerificationViewModel> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): RecoverInAuthEmailVerificationViewModel {
        // Both repositories come from the same scope, each looked up by type on every call.
        return RecoverInAuthEmailVerificationViewModel(
            authRepository = scope.get(), userRepository = scope.get(),
        )
    }
}
