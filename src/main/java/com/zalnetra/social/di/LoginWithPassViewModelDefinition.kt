/*
 * Koin definition lambda that constructs a LoginWithPassViewModel from a UserRepository and an
 * AuthRepository looked up in the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.auth.phone.LoginWithPassViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * UserRepository is resolved and passed before AuthRepository, the reverse of the email sign-in
 * definitions.
 */
internal val LoginWithPassViewModelDefinition: Function2<Scope, DefinitionParameters, LoginWithPassViewModel> =
    { it: Scope, _: DefinitionParameters ->
        LoginWithPassViewModel(
            it.get<UserRepository>(null, null),
            it.get<AuthRepository>(null, null)
        )
    }
