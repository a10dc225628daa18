/*
 * Koin definition for the phone-number entry view model. It resolves the auth, user and location
 * repositories from the scope when an instance is built.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.LocationRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.auth.phone.PhoneEnterViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PhoneEnterViewModelDefinition : Function2<Scope, DefinitionParameters, PhoneEnterViewModel> {
  /**
   * LocationRepository is requested by this definition alone among all the definitions in this
   * package.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): PhoneEnterViewModel = PhoneEnterViewModel(
    authRepository = scope.get<AuthRepository>(),
    userRepository = scope.get<UserRepository>(),
    locationRepository = scope.get<LocationRepository>()
  )
}
