/*
 * Builds a RecoverInAuthPhoneVerificationViewModel for Koin from the auth and user repositories,
 * the same pair the in-auth email recovery definition takes.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.verification.RecoverInAuthPhoneVerificationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecoverInAuthPhoneVerificationViewModelDefinition : Function2<Scope, DefinitionParameters, RecoverInAuthPhoneVerificationViewModel> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): RecoverInAuthPhoneVerificationViewModel {
        // Both lookups go through the one scope given to invoke, each resolved by its inferred
        // type.
        return RecoverInAuthPhoneVerificationViewModel(
            authRepository = scope.get(), userRepository = scope.get(),
        )
    }
}
