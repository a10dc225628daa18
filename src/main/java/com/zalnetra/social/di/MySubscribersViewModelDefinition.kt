/*
 * Koin definition for MySubscribersViewModel; invoke fetches its one dependency from the scope by
 * the constructor's parameter type and never reads the definition parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.profile.subscribers.MySubscribersViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MySubscribersViewModelDefinition :
    Function2<Scope, DefinitionParameters, MySubscribersViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MySubscribersViewModel {
        return MySubscribersViewModel(scope.get())
    }
}
