/*
 * Creates a NewsViewModel for Koin with two constructor arguments looked up in the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.news.NewsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewsViewModelDefinition : (Scope, DefinitionParameters) -> NewsViewModel {
    /**
     * Parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewsViewModel = NewsViewModel(scope.get(), scope.get())
}
