/*
 * Creates a NewsDetailViewModel for Koin from two dependencies held in the given scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.news.NewsDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewsDetailViewModelDefinition : (Scope, DefinitionParameters) -> NewsDetailViewModel {
    /**
     * Each get call resolves by the type of its own constructor parameter.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewsDetailViewModel = NewsDetailViewModel(scope.get(), scope.get())
}
