/*
 * Gives Koin a factory for the account-settings view model. The object is itself a two-argument
 * function, so it can be passed where a definition lambda would normally go.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.profile.settings.accountSettings.AccountSettingsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AccountSettingsViewModelDefinition : Function2<Scope, DefinitionParameters,
    AccountSettingsViewModel> {
  /**
   * Each of the five repositories is looked up in the given scope at call time. The parameters
   * argument is never read, so values passed at injection are dropped.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): AccountSettingsViewModel =
      AccountSettingsViewModel(userRepository = scope.get<UserRepository>(), profileRepository = scope.get<ProfileRepository>(),
      postRepository = scope.get<PostRepository>(), interestsRepository = scope.get<InterestsRepository>(), chatRepository = scope.get<ChatRepository>()
      )
}
