/*
 * Koin definition for UserProfileViewModel; invoke resolves three constructor dependencies from
 * the scope, each by the type at its position, and ignores the definition parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.users.UserProfileViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserProfileViewModelDefinition :
    Function2<Scope, DefinitionParameters, UserProfileViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserProfileViewModel {
        return UserProfileViewModel(scope.get(), scope.get(), scope.get())
    }
}
