/*
 * Gives Koin a builder for the settings view model, which receives the user, post, interests and
 * chat repositories from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.profile.settings.SettingsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SettingsViewModelDefinition : Function2<Scope, DefinitionParameters, SettingsViewModel> {
  /**
   * Compared with the account-settings definition, this one leaves out only ProfileRepository. The
   * parameters argument is still ignored.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): SettingsViewModel = SettingsViewModel(
    userRepository = scope.get<UserRepository>(),
    postRepository = scope.get<PostRepository>(),
    interestsRepository = scope.get<InterestsRepository>(),
    chatRepository = scope.get<ChatRepository>()
  )
}
