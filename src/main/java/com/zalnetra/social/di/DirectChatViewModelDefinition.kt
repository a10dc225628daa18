/*
 * Creates a DirectChatViewModel on each call, pulling an Android Context plus the chat and user
 * repositories from the Koin scope.
 */
package com.zalnetra.social.di

import android.content.Context
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.UserRepository
import com.zalnetra.social.ui.main.chat.directChat.DirectChatViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DirectChatViewModelDefinition : Function2<Scope, DefinitionParameters, DirectChatViewModel> {
    /**
     * If the scope has no Context definition, scope.get throws. The parameters argument is never
     * read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DirectChatViewModel = DirectChatViewModel(
        scope.get<Context>(),
        scope.get<ChatRepository>(),
        scope.get<UserRepository>()
    )
}
