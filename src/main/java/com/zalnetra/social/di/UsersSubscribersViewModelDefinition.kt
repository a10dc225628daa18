/*
 * Koin definition for UsersSubscribersViewModel; invoke takes its single constructor dependency
 * from the scope by parameter type and ignores the definition parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.users.UsersSubscribersViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsersSubscribersViewModelDefinition :
    Function2<Scope, DefinitionParameters, UsersSubscribersViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): UsersSubscribersViewModel {
        return UsersSubscribersViewModel(scope.get())
    }
}
