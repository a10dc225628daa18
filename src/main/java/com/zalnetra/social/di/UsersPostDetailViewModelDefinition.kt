/*
 * Koin definition for UsersPostDetailViewModel; the three scope.get calls are typed by the
 * constructor positions they fill, and a missing registration makes the Koin lookup fail.
 */
package com.zalnetra.social.di

import com.zalnetra.social.ui.main.users.UsersPostDetailViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsersPostDetailViewModelDefinition :
    Function2<Scope, DefinitionParameters, UsersPostDetailViewModel>{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UsersPostDetailViewModel {
        return UsersPostDetailViewModel(scope.get(), scope.get(), scope.get())
    }
}
