/*
 * Passes the new-chat screen's requests straight through to the chat and profile repositories and
 * returns their LiveData unchanged. It keeps no state that the screen uses; results are observed
 * by the fragment.
 */
package com.zalnetra.social.ui.main.chat.directChat

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.requests.CreateOrRetrieveChatRequest
import com.zalnetra.social.models.requests.SendChatRequest
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.models.responses.chat.CreateOrRetrieveChatResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository

class StartNewChatViewModel(
    private val chatRepository: ChatRepository,
    private val profileRepository: ProfileRepository
) : ViewModel() {

    var contacts = arrayListOf<ChatContact>()

    /**
     * The cast throws ClassCastException if the repository returns a LiveData that is not a
     * MutableLiveData. The element type is not checked at runtime.
     */
    fun getPhoneNumbers(contentResolver: ContentResolver): MutableLiveData<ArrayList<String>> {
        return profileRepository.loadContactsFromPhone(contentResolver) as MutableLiveData<ArrayList<String>>
    }

    fun syncContacts(sendContactsRequest: SendContactsRequest): LiveData<Resource<List<ChatContact>>> {
        return chatRepository.syncChatContacts(sendContactsRequest)
    }

    /**
     * This may return null, in which case the fragment's safe call skips observing.
     */
    fun getLocalChatContacts(): LiveData<List<ChatContact>>? {
        return chatRepository.getChatContactsLocallyAsLive()
    }

    fun createOrRetrieveChat(createOrRetrieveChatRequest: CreateOrRetrieveChatRequest): LiveData<Resource<CreateOrRetrieveChatResponse>> {
        return chatRepository.createOrRetrieveChat(createOrRetrieveChatRequest)
    }

    /**
     * Void means only the Resource's fetch status and status code carry information.
     */
    fun requestToChat(chatRequest: SendChatRequest): LiveData<Resource<Void>> {
        return chatRepository.requestToChat(chatRequest)
    }

    /**
     * The user id is delegated to the profile repository and not cached here.
     */
    fun getUserId(): Long {
        return profileRepository.getUserId()
    }

}
