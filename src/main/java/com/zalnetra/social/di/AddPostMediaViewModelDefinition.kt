/*
 * Builds an AddPostMediaViewModel for Koin, taking its single constructor argument from the given
 * scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.addPost.AddPostMediaViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddPostMediaViewModelDefinition : (Scope, DefinitionParameters) -> AddPostMediaViewModel {
    /**
     * Passed parameters are not read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddPostMediaViewModel = AddPostMediaViewModel(scope.get())
}
