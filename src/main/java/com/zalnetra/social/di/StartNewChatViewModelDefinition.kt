/*
 * Builds a StartNewChatViewModel on each call from the chat and profile repositories resolved in
 * the given Koin scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.ui.main.chat.directChat.StartNewChatViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StartNewChatViewModelDefinition : Function2<Scope, DefinitionParameters, StartNewChatViewModel> {
    /**
     * Lookup failures from scope.get propagate to the caller. The parameters argument is ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StartNewChatViewModel = StartNewChatViewModel(
        scope.get<ChatRepository>(),
        scope.get<ProfileRepository>()
    )
}
