/*
 * Lets Koin build the main screen's view model, which needs all five repositories: profile,
 * interests, post, chat and user.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.MainViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainViewModelDefinition : Function2<Scope, DefinitionParameters, MainViewModel> {
  /**
   * The arguments are named, so the lookup order here does not have to match the constructor's
   * parameter order. Each get fails if its repository type has no definition in the scope.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MainViewModel = MainViewModel(
    profileRepository = scope.get<ProfileRepository>(),
    interestsRepository = scope.get<InterestsRepository>(),
    postRepository = scope.get<PostRepository>(),
    chatRepository = scope.get<ChatRepository>(),
    userRepository = scope.get<UserRepository>()
  )
}
