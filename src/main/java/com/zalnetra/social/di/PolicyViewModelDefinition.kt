/*
 * Koin definition for PolicyViewModel; the expression-bodied invoke infers its return type and
 * fills both constructor arguments from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.auth.general.PolicyViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PolicyViewModelDefinition : Function2<Scope, DefinitionParameters, PolicyViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        PolicyViewModel(scope.get(), scope.get())
}
