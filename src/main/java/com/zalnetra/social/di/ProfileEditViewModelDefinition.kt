/*
 * Hands Koin a function that creates the profile-editing view model. It depends only on
 * ProfileRepository, fetched from the scope, and ignores definition parameters.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.ui.main.profile.edit.ProfileEditViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileEditViewModelDefinition : Function2<Scope, DefinitionParameters, ProfileEditViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileEditViewModel = ProfileEditViewModel(
      profileRepository = scope.get<ProfileRepository>())
}
