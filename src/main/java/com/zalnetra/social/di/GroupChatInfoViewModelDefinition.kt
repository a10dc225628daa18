/*
 * Supplies Koin with a fresh GroupChatInfoViewModel on each call, wired to the chat and profile
 * repositories resolved from the scope.
 */
package com.zalnetra.social.di

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.ui.main.chat.groupChat.GroupChatInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GroupChatInfoViewModelDefinition : Function2<Scope, DefinitionParameters, GroupChatInfoViewModel> {
    /**
     * Only two dependencies are fetched, in constructor order. The parameters argument is ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GroupChatInfoViewModel = GroupChatInfoViewModel(
        scope.get<ChatRepository>(),
        scope.get<ProfileRepository>()
    )
}
