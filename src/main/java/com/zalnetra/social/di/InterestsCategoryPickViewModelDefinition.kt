/*
 * Builds an InterestsCategoryPickViewModel on each call. Its only dependency, the
 * InterestsRepository, comes from the Koin scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.ui.main.interest.InterestsCategoryPickViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InterestsCategoryPickViewModelDefinition : Function2<Scope, DefinitionParameters, InterestsCategoryPickViewModel> {
    /**
     * Any definition parameters passed at injection time are discarded.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InterestsCategoryPickViewModel = InterestsCategoryPickViewModel(
        scope.get<InterestsRepository>()
    )
}
