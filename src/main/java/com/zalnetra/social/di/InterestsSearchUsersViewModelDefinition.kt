/*
 * Yields a fresh InterestsSearchUsersViewModel on each call, with the InterestsRepository from the
 * Koin scope as its single dependency.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.ui.main.interest.InterestsSearchUsersViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InterestsSearchUsersViewModelDefinition : Function2<Scope, DefinitionParameters, InterestsSearchUsersViewModel> {
    /**
     * The parameters argument is ignored, so every instance is built the same way.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InterestsSearchUsersViewModel = InterestsSearchUsersViewModel(
        scope.get<InterestsRepository>()
    )
}
