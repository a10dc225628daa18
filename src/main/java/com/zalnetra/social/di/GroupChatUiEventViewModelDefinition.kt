/*
 * Koin definition lambda that builds a GroupChatUiEventViewModel around a ChatRepository resolved
 * from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.ui.main.chat.GroupChatUiEventViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Resolution happens each time Koin runs this lambda, so a missing ChatRepository binding fails at
 * that point.
 */
internal val GroupChatUiEventViewModelDefinition:
            Function2<Scope, DefinitionParameters, GroupChatUiEventViewModel> =
    { it: Scope, _: DefinitionParameters ->
        GroupChatUiEventViewModel(
            it.get<ChatRepository>(null, null)
        )
    }
