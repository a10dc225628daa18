/*
 * Builds a RecoverInProfilePhoneVerificationViewModel for Koin, using the same profile and auth
 * repository pair as the in-profile email recovery definition.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.verification.RecoverInProfilePhoneVerificationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecoverInProfilePhoneVerificationViewModelDefinition : Function2<Scope, DefinitionParameters, RecoverInProfilePhoneVerificationViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RecoverInProfilePhoneVerificationViewModel {
        // Koin's get() throws here if either repository type has no definition in the scope.
        return RecoverInProfilePhoneVerificationViewModel(
            profileRepository = scope.get(), authRepository = scope.get(),
        )
    }
}
