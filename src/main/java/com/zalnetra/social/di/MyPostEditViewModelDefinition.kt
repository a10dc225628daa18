/*
 * Koin definition for MyPostEditViewModel; the two scope.get calls resolve one constructor
 * argument each by its parameter type, so reordering those parameters changes what is requested.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.post.MyPostEditViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MyPostEditViewModelDefinition : Function2<Scope, DefinitionParameters, MyPostEditViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MyPostEditViewModel {
        return MyPostEditViewModel(scope.get(), scope.get())
    }
}
