/*
 * Holds the state of the direct chat info screen and passes each data request to ChatRepository or
 * ProfileRepository, returning their results unchanged. Fields such as chatId, chatTitle and
 * chatItem start at zero or empty, and no method here assigns them, so callers set them.
 */
package com.zalnetra.social.ui.main.chat.directChat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.chat.ChatInfo
import com.zalnetra.social.models.chat.ChatItem
import com.zalnetra.social.models.requests.ChatToggleNotificationRequest
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository

class DirectChatInfoViewModel(
    private val chatRepository: ChatRepository,
    private val profileRepository: ProfileRepository
) : ViewModel(){

    var chatId: Long = 0L
    var chatInfo: ChatInfo? = null
    var directCompanionChatProfileId: Long = 0
    var chatTitle: String = ""
    /**
     * Unlike the plain fields, chatItem is LiveData, so observers see each later value.
     */
    var chatItem = MutableLiveData<ChatItem>()
    val chatToggleNotificationRequest: ChatToggleNotificationRequest = ChatToggleNotificationRequest()

    fun getUserId() = profileRepository.getUserId()

    fun getUserProfileInfo(userId: Long) = profileRepository.getProfileById(userId)

    fun getChatProfilesInfo(chatId: Long, page: Int) = chatRepository.getChatProfilesInfo(chatId, page)
    /**
     * Reads the locally stored profiles for the chat, with no page number, unlike
     * getChatProfilesInfo.
     */
    fun getChatProfilesInfoLocally(chatId: Long) = chatRepository.getChatProfilesInfoLocally(chatId)

    fun toggleNotification(chatToggleNotificationRequest: ChatToggleNotificationRequest)
        = chatRepository.toggleChatNotification(chatToggleNotificationRequest)

    fun updateChatProfileInfo(chatInfo: ChatInfo)
        = chatRepository.updateChatProfileInfoLocally(chatInfo)

    fun updateChatProfilesInfo(chatInfoList: List<ChatInfo>)
            = chatRepository.updateChatProfilesInfoLocally(chatInfoList)

}
