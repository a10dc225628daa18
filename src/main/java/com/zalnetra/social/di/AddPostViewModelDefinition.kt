/*
 * Lets Koin create an AddPostViewModel, resolving its one constructor argument by type from the
 * scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.addPost.AddPostViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddPostViewModelDefinition : (Scope, DefinitionParameters) -> AddPostViewModel {
    /**
     * Parameters go unused.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddPostViewModel = AddPostViewModel(scope.get())
}
