/*
 * Builds the email-flow RecoverPasswordViewModel for Koin from the scope's auth and user
 * repositories. A class with the same simple name lives in the auth.phone package, so Koin treats
 * the two as distinct types.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.auth.email.RecoverPasswordViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EmailRecoverPasswordViewModelDefinition : Function2<Scope, DefinitionParameters,
    RecoverPasswordViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): RecoverPasswordViewModel =
      RecoverPasswordViewModel(authRepository = scope.get<AuthRepository>(), userRepository = scope.get<UserRepository>()
      )
}
