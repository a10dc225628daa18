/*
 * Holds the choices made while setting up a group chat and passes each data request to the chat or
 * profile repository, returning that repository's LiveData unchanged. Picked members are kept
 * twice: as an observable LiveData and as a plain list. The avatar is kept beside them, and clear
 * resets all three.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.content.ContentResolver

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.requests.CreateGroupChatRequest
import com.zalnetra.social.models.requests.CreateOrRetrieveChatRequest
import com.zalnetra.social.models.requests.SendChatRequest
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.models.responses.FileUploadResponse
import com.zalnetra.social.models.responses.chat.CreateGroupChatResponse
import com.zalnetra.social.models.responses.chat.CreateOrRetrieveChatResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.utils.files.model.MediaFile

class StartNewGroupChatViewModel(
    private val chatRepository: ChatRepository,
    private val profileRepository: ProfileRepository
) : ViewModel() {

    /**
     * Observers of the picked members must handle null, because clear posts null here rather than
     * an empty list.
     */
    var pickedGroupMembers: MutableLiveData<ArrayList<ChatContact>> = MutableLiveData()
    var groupChatAvatar = MediaFile()
    /**
     * Kept apart from the LiveData above. Clearing it in place also empties the list for any code
     * that still holds this same reference.
     */
    var pickedMemberArrayList = ArrayList<ChatContact>()

    fun getPhoneNumbers(contentResolver: ContentResolver): MutableLiveData<ArrayList<String>> {
        return profileRepository.loadContactsFromPhone(contentResolver) as MutableLiveData<ArrayList<String>>
    }

    fun syncContacts(sendContactsRequest: SendContactsRequest): LiveData<Resource<List<ChatContact>>> {
        return chatRepository.syncChatContacts(sendContactsRequest)
    }

    /**
     * The nullable return type lets callers receive no LiveData at all, so they must check for
     * null before observing.
     */
    fun getLocalChatContacts(): LiveData<List<ChatContact>>? {
        return chatRepository.getChatContactsLocallyAsLive()
    }

    fun createOrRetrieveChat(createOrRetrieveChatRequest: CreateOrRetrieveChatRequest): LiveData<Resource<CreateOrRetrieveChatResponse>> {
        return chatRepository.createOrRetrieveChat(createOrRetrieveChatRequest)
    }

    fun createGroupChat(createGroupChatRequest: CreateGroupChatRequest): LiveData<Resource<CreateGroupChatResponse>> {
        return chatRepository.createGroupChat(createGroupChatRequest)
    }

    fun uploadImageFile(mediaFile: MediaFile): LiveData<Resource<FileUploadResponse>> {
        return chatRepository.uploadImageFileLive(mediaFile)
    }

    fun requestToChat(chatRequest: SendChatRequest): LiveData<Resource<Void>> {
        return chatRepository.requestToChat(chatRequest)
    }

    fun getUserId(): Long {
        return profileRepository.getUserId()
    }

    fun clear() {
        groupChatAvatar = MediaFile()
        // postValue may be called from any thread. The null reaches observers later, on the main
        // thread, so it can arrive after clear has returned.
        pickedGroupMembers.postValue(null)
        pickedMemberArrayList.clear()
    }
}
