/*
 * Koin definition for InterestsViewModel; invoke resolves its single constructor dependency from
 * the scope by the declared parameter type and ignores the definition parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.interest.InterestsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InterestsViewModelDefinition : Function2<Scope, DefinitionParameters, InterestsViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InterestsViewModel {
        return InterestsViewModel(scope.get())
    }
}
