/*
 * Creates a GroupChatViewModel on each call from a Context and the chat and user repositories
 * resolved through the given Koin scope.
 */
package com.zalnetra.social.di

import android.content.Context
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GroupChatViewModelDefinition : Function2<Scope, DefinitionParameters, GroupChatViewModel> {
    /**
     * This uses the same dependencies, in the same order, as the direct-chat definition. The
     * parameters argument is never used.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GroupChatViewModel = GroupChatViewModel(
        scope.get<Context>(),
        scope.get<ChatRepository>(),
        scope.get<UserRepository>()
    )
}
