/*
 * Holds the state for picking contacts to add to a group chat and passes contact and membership
 * work to the chat and profile repositories. The picked members live in two places: an observable
 * list for the UI and a plain ArrayList. clear() resets both. The repository results are handed
 * back as LiveData for the fragment to observe.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.chat.ChatContact
import com.zalnetra.social.models.requests.AddMembersToGroupRequest
import com.zalnetra.social.models.requests.SendContactsRequest
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository

class GroupChatAddMemberViewModel(
    private val chatRepository: ChatRepository,
    private val profileRepository: ProfileRepository
): ViewModel() {
    /**
     * Stays at 0 and an empty string until the screen assigns them, because nothing in this class
     * reads them from arguments.
     */
    var chatId: Long = 0
    var chatTitle: String = ""

    /**
     * The value is nullable because clear() resets it to null instead of an empty list.
     */
    var pickedGroupMembers = MutableLiveData<ArrayList<ChatContact>?>()
    var pickedMemberArrayList: ArrayList<ChatContact> = ArrayList()

    fun getPhoneNumbers(contentResolver: ContentResolver): MutableLiveData<ArrayList<String>> = profileRepository.loadContactsFromPhone(contentResolver) as MutableLiveData<ArrayList<String>>
    fun syncContacts(sendContactsRequest: SendContactsRequest): LiveData<Resource<List<ChatContact>>> = chatRepository.syncChatContacts(sendContactsRequest)
    /**
     * The result may be null, so callers have to null-check it before observing.
     */
    fun getLocalChatContacts(): LiveData<List<ChatContact>>? = chatRepository.getChatContactsLocallyAsLive()

    fun addMembersToGroup(addMembersToGroupRequest: AddMembersToGroupRequest): LiveData<Resource<BaseResponse>> = chatRepository.addMembersToGroup(addMembersToGroupRequest)

    fun getUserId(): Long = profileRepository.getUserId()

    fun postChatInfoUiUpdate(uiEvent: Int) {
        chatRepository.postChatUiEvent(uiEvent)
    }

    /**
     * postValue applies on the main thread later, but the plain list is cleared right away. For a
     * moment observers can still see the old value while the array list is already empty.
     */
    fun clear() {
        pickedGroupMembers.postValue(null)
        pickedMemberArrayList.clear()
    }
}
