/*
 * Koin definition that builds a GalleryViewModel with no constructor arguments, so invoke ignores
 * both the scope and the definition parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.secondary.gallery.GalleryViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GalleryViewModelDefinition :
    Function2<Scope, DefinitionParameters, GalleryViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GalleryViewModel {
        return GalleryViewModel()
    }
}
