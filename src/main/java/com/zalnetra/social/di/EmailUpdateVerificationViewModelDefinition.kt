/*
 * Produces an EmailUpdateVerificationViewModel for Koin, taking its profile and auth repositories
 * from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.verification.EmailUpdateVerificationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmailUpdateVerificationViewModelDefinition : Function2<Scope, DefinitionParameters, EmailUpdateVerificationViewModel> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): EmailUpdateVerificationViewModel {
        // Lookup happens when this runs, so a missing repository definition surfaces as an
        // exception here.
        return EmailUpdateVerificationViewModel(
            profileRepository = scope.get(), authRepository = scope.get(),
        )
    }
}
