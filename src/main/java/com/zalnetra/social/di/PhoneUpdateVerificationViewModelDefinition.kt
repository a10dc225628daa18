/*
 * Creates a PhoneUpdateVerificationViewModel for Koin, pulling both constructor arguments from the
 * scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.verification.PhoneUpdateVerificationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PhoneUpdateVerificationViewModelDefinition : (Scope, DefinitionParameters) -> PhoneUpdateVerificationViewModel {
    /**
     * Each scope.get() resolves its own parameter's type, and Koin throws if either has no
     * definition; parameters are unused.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PhoneUpdateVerificationViewModel = PhoneUpdateVerificationViewModel(scope.get(), scope.get())
}
