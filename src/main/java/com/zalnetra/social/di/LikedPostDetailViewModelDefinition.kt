/*
 * Koin definition for LikedPostDetailViewModel; each of the two scope.get calls resolves the type
 * of its constructor position, and Koin fails the lookup if either type is unregistered.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.likedPosts.LikedPostDetailViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LikedPostDetailViewModelDefinition : Function2<Scope, DefinitionParameters, LikedPostDetailViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LikedPostDetailViewModel {
        return LikedPostDetailViewModel(scope.get(), scope.get())
    }
}
