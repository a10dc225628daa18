/*
 * Backs the chat list screen. It keeps an in-memory selection of picked chats and forwards list
 * loading, socket updates, profile loading and bulk chat actions to the repositories. The
 * selection methods change pickedChatItems in place. The other methods return the repositories'
 * LiveData objects directly, so observers share them with the repository.
 */
package com.zalnetra.social.ui.main.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.chat.ChatItem
import com.zalnetra.social.models.chat.ChatMessage
import com.zalnetra.social.models.chat.ChatType
import com.zalnetra.social.models.requests.ClearChatsHistoryRequest
import com.zalnetra.social.models.requests.DeleteChatsRequest
import com.zalnetra.social.models.requests.MarkChatsAsReadRequest
import com.zalnetra.social.models.requests.ToggleNotificationForChatsRequest
import com.zalnetra.social.models.responses.FullProfileResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.repositories.UserRepository

class ChatsViewModel(
    private val chatRepository: ChatRepository,
    private val userRepository: UserRepository,
    private val profileRepository: ProfileRepository
) : ViewModel() {

    /**
     * The current multi-selection. The add methods do not check for duplicates, so the same item
     * can appear twice.
     */
    var pickedChatItems: ArrayList<ChatItem> = arrayListOf()
    var chatItemList: ArrayList<ChatItem> = arrayListOf()

    /**
     * Appends to the selection. Use putPickedChatItems to replace it instead.
     */
    fun addPickedChatItems(pickedChatItems: List<ChatItem>) {
        this.pickedChatItems.addAll(pickedChatItems)
    }

    fun clearPickedChatItems() {
        this.pickedChatItems.clear()
    }

    fun addPickedChatItem(pickedChatItem: ChatItem) {
        this.pickedChatItems.add(pickedChatItem)
    }

    /**
     * Removes only the first element equal to the argument. The emptiness check just skips the
     * call when nothing is picked.
     */
    fun removePickedItem(pickedChatItem: ChatItem) {
        if (pickedChatItems.isNotEmpty()) this.pickedChatItems.remove(pickedChatItem)
    }

    /**
     * Scans the whole selection without stopping early. Any item whose chatType string is "GROUP"
     * (ChatType.GROUP.name) gives true, and an empty selection gives false.
     */
    fun isPickedChatItemsContainsGroup(): Boolean {
        var isContains = false
        pickedChatItems.forEach {
            if (it.chatType == ChatType.GROUP.name) {
               isContains = true
            }
        }
        return isContains
    }

    /**
     * Clears before adding, so the selection ends up exactly equal to the given list, in its
     * order.
     */
    fun putPickedChatItems(pickedChatItems: List<ChatItem>) {
        this.pickedChatItems.clear()
        this.pickedChatItems.addAll(pickedChatItems)
    }

    // Chats
    fun getChats() {
        chatRepository.getChats()
    }

    /**
     * Returns the repository's own MutableLiveData rather than a copy, so every caller observes
     * the same instance.
     */
    fun chatList(): MutableLiveData<List<ChatItem>> =
        chatRepository.onSocketChatList

    fun onGetChatList() =
        chatRepository.onGetChatList()

    fun onChatMessageComing() {
        chatRepository.onChatMessage()
    }

    fun observeChatMessageComing(): MutableLiveData<ChatMessage> =
        chatRepository.onSocketChatMessage

    /**
     * The result is nullable, so callers must handle a null from the repository instead of a
     * LiveData.
     */
    fun observeChatsLocally(): LiveData<List<ChatItem>>? = chatRepository.getChatLocally()

    // Profile
    fun getFullProfile(): LiveData<Resource<FullProfileResponse>> = profileRepository.getFullProfile()

    // Requests
    fun observeChatsToggleNotification(
        chatsToggleNotificationRequest: ToggleNotificationForChatsRequest
    ): LiveData<Resource<BaseResponse>> {
        // Each request method here passes its request object unchanged and returns the
        // repository's LiveData of Resource for the caller to observe.
        return chatRepository.toggleChatsNotification(chatsToggleNotificationRequest)
    }

    fun observeChatsDelete(deleteChatsRequest: DeleteChatsRequest): LiveData<Resource<BaseResponse>> {
        return chatRepository.deleteChats(deleteChatsRequest)
    }

    fun observeMarkAsRead(markChatsAsReadRequest: MarkChatsAsReadRequest): LiveData<Resource<BaseResponse>> {
        return chatRepository.markChatsAsRead(markChatsAsReadRequest)
    }

    fun observeClearChatsHistory(clearChatsHistoryRequest: ClearChatsHistoryRequest): LiveData<Resource<BaseResponse>> {
        return chatRepository.clearChatsHistory(clearChatsHistoryRequest)
    }
}
