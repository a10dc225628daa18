/*
 * Returns a new InterestsIntroViewModel on each call, backed by the InterestsRepository looked up
 * in the supplied Koin scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.ui.main.interest.InterestsIntroViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InterestsIntroViewModelDefinition : Function2<Scope, DefinitionParameters, InterestsIntroViewModel> {
    /**
     * If no InterestsRepository is registered, scope.get throws. The parameters argument is
     * ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InterestsIntroViewModel = InterestsIntroViewModel(
        scope.get<InterestsRepository>()
    )
}
