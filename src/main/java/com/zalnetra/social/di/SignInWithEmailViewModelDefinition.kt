/*
 * Koin definition lambda that produces a SignInWithEmailViewModel, resolving an AuthRepository and
 * a UserRepository from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.auth.email.SignInWithEmailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Both lookups use a null qualifier and null parameters; the definition parameters argument goes
 * unused.
 */
internal val SignInWithEmailViewModelDefinition: Function2<Scope, DefinitionParameters, SignInWithEmailViewModel> =
    { it: Scope, _: DefinitionParameters ->
        SignInWithEmailViewModel(
            it.get<AuthRepository>(null, null),
            it.get<UserRepository>(null, null)
        )
    }
