/*
 * Builds a PostPublishViewModel for Koin with one dependency looked up in the given scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.addPost.upload.PostPublishViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PostPublishViewModelDefinition : (Scope, DefinitionParameters) -> PostPublishViewModel {
    /**
     * Passed parameters are never read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PostPublishViewModel = PostPublishViewModel(scope.get())
}
