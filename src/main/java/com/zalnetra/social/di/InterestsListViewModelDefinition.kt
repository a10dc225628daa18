/*
 * Constructs an InterestsListViewModel for each request and hands it the InterestsRepository
 * resolved from the Koin scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.ui.main.interest.InterestsListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InterestsListViewModelDefinition : Function2<Scope, DefinitionParameters, InterestsListViewModel> {
    /**
     * Nothing is read from parameters, so callers cannot pass extra values through it.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InterestsListViewModel = InterestsListViewModel(
        scope.get<InterestsRepository>()
    )
}
