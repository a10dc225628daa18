/*
 * Builds an InterestsProfilePostsViewModel on each call and injects the InterestsRepository
 * obtained from the Koin scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.ui.main.interest.InterestsProfilePostsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InterestsProfilePostsViewModelDefinition : Function2<Scope, DefinitionParameters, InterestsProfilePostsViewModel> {
    /**
     * Values supplied through parameters are not passed on to the view model.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InterestsProfilePostsViewModel = InterestsProfilePostsViewModel(
        scope.get<InterestsRepository>()
    )
}
