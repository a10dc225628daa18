/*
 * Koin definition for LikedPostsViewModel; invoke takes its one dependency from the scope through
 * type inference on the constructor parameter, and the definition parameters go unused.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.likedPosts.LikedPostsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LikedPostsViewModelDefinition :
    Function2<Scope, DefinitionParameters, LikedPostsViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LikedPostsViewModel {
        return LikedPostsViewModel(scope.get())
    }
}
