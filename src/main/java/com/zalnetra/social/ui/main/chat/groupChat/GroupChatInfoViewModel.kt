/*
 * Holds the state of the group chat info screen and passes each data request to ChatRepository or
 * ProfileRepository, returning their LiveData without changing it. The screen sets and reads the
 * mutable fields, such as the paging counters, admin flag, member count, title and cached chat
 * info. Because they live in a ViewModel, these fields survive configuration changes. The two
 * request objects are created once, and callers fill in their fields before passing them to
 * toggleNotification or removeMembersFromGroup.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.models.chat.ChatItem
import com.zalnetra.social.models.requests.ChatToggleNotificationRequest
import com.zalnetra.social.models.requests.RemoveMemberFromGroupRequest
import com.zalnetra.social.models.responses.ChatInfoResponse
import com.zalnetra.social.models.responses.ProfileByIdResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository

class GroupChatInfoViewModel(
    private val chatRepository: ChatRepository,
    private val profileRepository: ProfileRepository,
) : ViewModel() {

    // Variables
    var chatId = 0L
    /**
     * currentPage, isLastPage and isLoading are the paging state for getChatProfilesInfo, and
     * nothing in this class updates them, so the caller must.
     */
    var currentPage = 0
    var isLastPage = false
    var isLoading = false
    var isMeAdmin = false
    var memberCount = 0
    var chatTitle = ""
    /**
     * These are vals, so the same request instance is reused each time and keeps the field values
     * from its last use.
     */
    val chatToggleNotificationRequest = ChatToggleNotificationRequest()
    val removeMemberFromGroupRequest = RemoveMemberFromGroupRequest()
    var chatInfo: ChatInfo? = null
    /**
     * Observers attach to the current instance, so assigning a new MutableLiveData here would
     * leave them watching the old one.
     */
    var chatItem = MutableLiveData<ChatItem>()

    fun getUserId() = profileRepository.getUserId()

    fun getUserProfileInfo(userId: Long): LiveData<Resource<ProfileByIdResponse>> = profileRepository.getProfileById(userId)
    /**
     * Exposes the repository's chatUiEvent as mutable, so the screen can both observe it and post
     * to it.
     */
    fun getChatUiEvent(): MutableLiveData<Int> = chatRepository.chatUiEvent

    fun getChatProfilesInfo(
        chatId: Long,
        page: Int
    ): LiveData<Resource<ChatInfoResponse>> = chatRepository.getChatProfilesInfo(chatId, page)

    /**
     * The return type is nullable, so callers must handle a null result before observing it.
     */
    fun getChatProfilesInfoLocally(chatId: Long): LiveData<List<ChatInfo>>? = chatRepository.getChatProfilesInfoLocally(chatId)

    fun toggleNotification(chatToggleNotificationRequest: ChatToggleNotificationRequest): LiveData<Resource<BaseResponse>> =
        chatRepository.toggleChatNotification(chatToggleNotificationRequest)

    fun updateChatProfileInfo(chatInfo: ChatInfo) =
        chatRepository.updateChatProfileInfoLocally(chatInfo)

    fun leaveGroupChat(chatId: Long): LiveData<Resource<BaseResponse>> = chatRepository.leaveGroupChat(chatId)

    /**
     * Clears only the locally stored profile info for the chat, and leaves the server untouched.
     */
    fun removeChatInfoProfilesLocally(chatId: Long) =
        chatRepository.removeChatProfilesInfoLocally(chatId)

    fun removeMembersFromGroup(removeMemberFromGroupRequest: RemoveMemberFromGroupRequest): LiveData<Resource<BaseResponse>> =
        chatRepository.removeMembersFromGroup(removeMemberFromGroupRequest)
}
