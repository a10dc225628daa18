/*
 * Holds state for editing a group chat and hands each call straight to ChatRepository, returning
 * its LiveData for the screen to observe.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.chat.Chat
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.models.requests.UpdateGroupChatRequest
import com.zalnetra.social.models.responses.ChatInfoResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ChatRepository

class GroupChatEdtViewModel(
    private val chatRepository: ChatRepository
) : ViewModel(){
    /**
     * This request object lives as long as the ViewModel, but updateGroupChatInfo takes its
     * request as a parameter, so callers choose what to send.
     */
    val updateGroupChatRequest = UpdateGroupChatRequest()
    var chatLiveData : MutableLiveData<Chat> = MutableLiveData()
    var chatId = 0L
    var title = ""


    fun updateGroupChatInfo(updateGroupChatRequest: UpdateGroupChatRequest): LiveData<Resource<BaseResponse>> =
        chatRepository.updateGroupChat(updateGroupChatRequest)

    fun getChatProfilesInfo(chatId: Long, page: Int): LiveData<Resource<ChatInfoResponse>> =
        chatRepository.getChatProfilesInfo(chatId, page)

    /**
     * The nullable result is passed on unchanged, so observers must check it before subscribing.
     */
    fun getChatProfilesInfoLocally(chatId: Long): LiveData<List<ChatInfo>>? =
        chatRepository.getChatProfilesInfoLocally(chatId)

    fun postChatInfoUiUpdate(event: Int) {
        chatRepository.postChatUiEvent(event)
    }
}
