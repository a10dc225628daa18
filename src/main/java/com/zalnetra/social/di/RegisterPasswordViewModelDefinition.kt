/*
 * Creates a RegisterPasswordViewModel for Koin whose single dependency, the user repository, comes
 * from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.email.RegisterPasswordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RegisterPasswordViewModelDefinition : Function2<Scope, DefinitionParameters, RegisterPasswordViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RegisterPasswordViewModel {
        // A new instance is built on each invocation, with the repository type inferred from the
        // named parameter.
        return RegisterPasswordViewModel(
            userRepository = scope.get(),
        )
    }
}
