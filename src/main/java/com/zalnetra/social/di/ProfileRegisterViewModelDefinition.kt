/*
 * Koin factory for the profile-registration view model from the auth.phone package. It is built
 * from the user and auth repositories resolved in the scope at request time.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.auth.phone.ProfileRegisterViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileRegisterViewModelDefinition : Function2<Scope, DefinitionParameters, ProfileRegisterViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileRegisterViewModel = ProfileRegisterViewModel(
    userRepository = scope.get<UserRepository>(),
    authRepository = scope.get<AuthRepository>()
  )
}
