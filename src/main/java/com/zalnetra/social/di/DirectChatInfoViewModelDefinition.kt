/*
 * Koin definition lambda that creates a DirectChatInfoViewModel, pulling a ChatRepository and a
 * ProfileRepository from the scope it runs in.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.ui.main.chat.directChat.DirectChatInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each get uses no qualifier and no parameters, so only unqualified bindings match; lookups run in
 * constructor-argument order.
 */
internal val DirectChatInfoViewModelDefinition: Function2<Scope, DefinitionParameters, DirectChatInfoViewModel> =
    { it: Scope, _: DefinitionParameters ->
        DirectChatInfoViewModel(
            it.get<ChatRepository>(null, null),
            it.get<ProfileRepository>(null, null)
        )
    }
