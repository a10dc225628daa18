/*
 * Sends the device's contacts to the chat API and stores the returned chat contacts locally.
 * fetchService posts the request given at construction, and saveLoadedData writes the whole result
 * on a background thread.
 */
package com.zalnetra.social.repositories

import androidx.lifecycle.LiveData
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import org.jetbrains.anko.doAsync

class ChatRepositorySyncChatContacts(
    private val repository: ChatRepository,
    private val sendContactsRequest: SendContactsRequest
) : NetworkOnlyRepository<List<ChatContact>, List<ChatContact>>() {

    override fun saveLoadedData(item: List<ChatContact>) {
        doAsync {
            // Replace semantics mean rows that already exist are overwritten by the server's
            // version.
            repository.database?.chatContactsDao()?.insertAllWithReplace(item)
        }
    }

    override fun fetchService(): LiveData<ApiResponse<List<ChatContact>>> {
        return repository.chatApi.getChatContacts(sendContactsRequest)
    }

    /**
     * Failures are ignored, and no local state changes.
     */
    override fun onFetchFailed(error: Throwable) {}

}
