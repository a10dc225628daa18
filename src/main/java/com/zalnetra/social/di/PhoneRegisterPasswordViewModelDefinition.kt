/*
 * Builds the RegisterPasswordViewModel from the phone auth package for Koin from one scope
 * dependency.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.phone.RegisterPasswordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PhoneRegisterPasswordViewModelDefinition : (Scope, DefinitionParameters) -> RegisterPasswordViewModel {
    /**
     * The get call takes its type from the constructor parameter; parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RegisterPasswordViewModel = RegisterPasswordViewModel(scope.get())
}
