/*
 * Koin definition for NewsPostLikesViewModel; invoke resolves both constructor dependencies from
 * the scope by their declared types and ignores the definition parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.news.NewsPostLikesViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewsPostLikesViewModelDefinition :
    Function2<Scope, DefinitionParameters, NewsPostLikesViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewsPostLikesViewModel {
        return NewsPostLikesViewModel(scope.get(), scope.get())
    }
}
