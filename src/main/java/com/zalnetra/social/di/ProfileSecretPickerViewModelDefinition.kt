/*
 * Creates the profile secret picker view model for Koin, passing it the ProfileRepository resolved
 * from the scope. The definition parameters play no part in construction.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.ui.main.profile.change.ProfileSecretPickerViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileSecretPickerViewModelDefinition : Function2<Scope, DefinitionParameters,
    ProfileSecretPickerViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileSecretPickerViewModel =
      ProfileSecretPickerViewModel(profileRepository = scope.get<ProfileRepository>())
}
