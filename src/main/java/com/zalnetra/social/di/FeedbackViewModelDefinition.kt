/*
 * Creates a FeedbackViewModel for Koin from the profile repository in the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.settings.feedback.FeedbackViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FeedbackViewModelDefinition : Function2<Scope, DefinitionParameters, FeedbackViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackViewModel {
        // The repository type to resolve is inferred from the named constructor parameter.
        return FeedbackViewModel(
            profileRepository = scope.get(),
        )
    }
}
