/*
 * Builds the view model for recovering a password from inside the profile area. Unlike the other
 * two recovery definitions, it takes ProfileRepository instead of UserRepository, alongside
 * AuthRepository, with both resolved from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.ui.main.auth.general.RecoverInProfilePasswordViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RecoverInProfilePasswordViewModelDefinition : Function2<Scope, DefinitionParameters,
    RecoverInProfilePasswordViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): RecoverInProfilePasswordViewModel =
      RecoverInProfilePasswordViewModel(authRepository = scope.get<AuthRepository>(), profileRepository = scope.get<ProfileRepository>()
      )
}
