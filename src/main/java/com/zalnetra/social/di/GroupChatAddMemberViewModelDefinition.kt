/*
 * Koin definition lambda that assembles a GroupChatAddMemberViewModel from a ChatRepository and a
 * ProfileRepository resolved in the given scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatAddMemberViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The definition parameters are discarded, so any values a caller passes at injection time never
 * reach the view model.
 */
internal val GroupChatAddMemberViewModelDefinition:
            Function2<Scope, DefinitionParameters, GroupChatAddMemberViewModel> =
    { it: Scope, _: DefinitionParameters ->
        GroupChatAddMemberViewModel(
            it.get<ChatRepository>(null, null),
            it.get<ProfileRepository>(null, null)
        )
    }
