/*
 * Gives Koin a ready-made function that builds the auth view model from the UserRepository in the
 * calling scope, ignoring any definition parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.auth.AuthViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuthViewModelDefinition : Function2<Scope, DefinitionParameters, AuthViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthViewModel = AuthViewModel(userRepository
      = scope.get<UserRepository>()
  )
}
