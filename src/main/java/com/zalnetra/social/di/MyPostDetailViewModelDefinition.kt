/*
 * Koin definition for MyPostDetailViewModel; invoke resolves two constructor dependencies from the
 * scope, each by its declared parameter type, and ignores the definition parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.post.MyPostDetailViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MyPostDetailViewModelDefinition : Function2<Scope, DefinitionParameters, MyPostDetailViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MyPostDetailViewModel {
        return MyPostDetailViewModel(scope.get(), scope.get())
    }
}
