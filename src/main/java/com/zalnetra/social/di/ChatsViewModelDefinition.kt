/*
 * Builds a new ChatsViewModel on each call by fetching its chat, user and profile repositories
 * from the Koin scope passed in.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.chat.ChatsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChatsViewModelDefinition : Function2<Scope, DefinitionParameters, ChatsViewModel> {
    /**
     * Arguments are positional, so their order must match the constructor's parameters. The
     * parameters argument is not used.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChatsViewModel = ChatsViewModel(
        scope.get<ChatRepository>(),
        scope.get<UserRepository>(),
        scope.get<ProfileRepository>()
    )
}
