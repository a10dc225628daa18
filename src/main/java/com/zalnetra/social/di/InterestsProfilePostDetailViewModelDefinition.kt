/*
 * Creates an InterestsProfilePostDetailViewModel on each call from a UserRepository and a
 * PostRepository, both fetched from the Koin scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.interest.InterestsProfilePostDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InterestsProfilePostDetailViewModelDefinition : Function2<Scope, DefinitionParameters, InterestsProfilePostDetailViewModel> {
    /**
     * UserRepository comes before PostRepository to match the constructor's parameter order. The
     * parameters argument is unused.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters):  InterestsProfilePostDetailViewModel = InterestsProfilePostDetailViewModel(
        scope.get<UserRepository>(),
        scope.get<PostRepository>()
    )
}
