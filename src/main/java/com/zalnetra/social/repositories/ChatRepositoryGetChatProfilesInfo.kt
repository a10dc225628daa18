/*
 * Fetches one page of chat member profiles for a chat and caches it locally. fetchService issues
 * the request, and saveLoadedData stores a returned page on a background thread. Before a bulk
 * insert, it turns nullable boolean flags into 0/1 integer fields and tags each row with the chat
 * id.
 */
package com.zalnetra.social.repositories

import androidx.lifecycle.LiveData
import com.zalnetra.social.models.responses.ChatInfoResponse
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import org.jetbrains.anko.doAsync

class ChatRepositoryGetChatProfilesInfo(
    private val repository: ChatRepository,
    private val chatId: Long,
    private val page: Int
) : NetworkOnlyRepository<ChatInfoResponse, ChatInfoResponse>() {

    override fun saveLoadedData(item: ChatInfoResponse) {
        val content = item.content
        // A null or empty content list skips the background work and the database write.
        if (!content.isNullOrEmpty())
            doAsync {
                content.forEach { info ->
                    info.blocked?.let {
                        // A null flag leaves the integer field as it was: blocked=true gives
                        // userBlocked=1, and null changes nothing.
                        info.userBlocked = if (it) 1 else 0
                    }
                    info.admin?.let {
                        info.creatorAdmin = if (it) 1 else 0
                    }
                    info.notificationsBlocked?.let {
                        info.userNotificationBlocked = if (it) 1 else 0
                    }
                    info.chatId = chatId
                    // Every row in the page gets the same response-level numberOfElements value.
                    info.membersCnt = item.numberOfElements
                }
                repository.database?.chatInfoDao()?.insertAll(content)
            }
    }

    override fun fetchService(): LiveData<ApiResponse<ChatInfoResponse>> {
        // The page size is fixed at 20 profiles per request.
        return repository.chatApi.getChatProfiles(chatId, page, 20)
    }

    /**
     * Failures are ignored, and nothing is written.
     */
    override fun onFetchFailed(error: Throwable) {}
}
