/*
 * Koin definition for UsersSubscriptionsViewModel; invoke constructs it with one dependency that
 * scope.get resolves from the constructor parameter type, and the definition parameters are not
 * read.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.users.UsersSubscriptionsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsersSubscriptionsViewModelDefinition :
    Function2<Scope, DefinitionParameters, UsersSubscriptionsViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UsersSubscriptionsViewModel {
        return UsersSubscriptionsViewModel(scope.get())
    }
}
