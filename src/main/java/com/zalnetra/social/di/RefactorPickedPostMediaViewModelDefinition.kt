/*
 * Builds a RefactorPickedPostMediaViewModel for Koin from one scope dependency.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.addPost.upload.RefactorPickedPostMediaViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RefactorPickedPostMediaViewModelDefinition : (Scope, DefinitionParameters) -> RefactorPickedPostMediaViewModel {
    /**
     * The body is a single get call resolved by the constructor's parameter type; parameters are
     * ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RefactorPickedPostMediaViewModel =
        RefactorPickedPostMediaViewModel(scope.get())
}
