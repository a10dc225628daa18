/*
 * Creates a StartNewGroupChatViewModel on each call, wiring in the chat and profile repositories
 * fetched from the Koin scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.ui.main.chat.groupChat.StartNewGroupChatViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StartNewGroupChatViewModelDefinition : Function2<Scope, DefinitionParameters, StartNewGroupChatViewModel> {
    /**
     * This uses the same two dependencies, in the same order, as the single-chat starter. The
     * parameters argument is never consulted.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StartNewGroupChatViewModel = StartNewGroupChatViewModel(
        scope.get<ChatRepository>(),
        scope.get<ProfileRepository>()
    )
}
