/*
 * Koin definition for the profile screen's view model. It takes both the profile and post
 * repositories, each fetched from the scope whenever a new instance is built.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.ui.main.profile.ProfileViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileViewModelDefinition : Function2<Scope, DefinitionParameters, ProfileViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfileViewModel = ProfileViewModel(
    profileRepository = scope.get<ProfileRepository>(),
    postRepository = scope.get<PostRepository>()
  )
}
