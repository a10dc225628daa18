/*
 * Builds an AddPostCameraViewModel for Koin from one dependency found in the given scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.addPost.AddPostCameraViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddPostCameraViewModelDefinition : (Scope, DefinitionParameters) -> AddPostCameraViewModel {
    /**
     * The parameters argument is ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddPostCameraViewModel = AddPostCameraViewModel(scope.get())
}
