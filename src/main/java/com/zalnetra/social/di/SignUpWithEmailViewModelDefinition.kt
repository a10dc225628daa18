/*
 * Creates a SignUpWithEmailViewModel on each call, resolving a UserRepository and an
 * AuthRepository from the Koin scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.auth.email.SignUpWithEmailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SignUpWithEmailViewModelDefinition : Function2<Scope, DefinitionParameters, SignUpWithEmailViewModel> {
    /**
     * The user repository is passed first and the auth repository second, following the
     * constructor. The parameters argument is unused.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SignUpWithEmailViewModel = SignUpWithEmailViewModel(
        scope.get<UserRepository>(),
        scope.get<AuthRepository>()
    )
}
