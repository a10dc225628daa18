/*
 * Koin definition lambda that creates a GroupChatEdtViewModel whose only dependency is a
 * ChatRepository taken from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatEdtViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The null arguments request the unqualified ChatRepository binding, with no injection parameters.
 */
internal val GroupChatEdtViewModelDefinition: Function2<Scope, DefinitionParameters, GroupChatEdtViewModel> =
    { it: Scope, _: DefinitionParameters ->
        GroupChatEdtViewModel(
            it.get<ChatRepository>(null, null)
        )
    }
