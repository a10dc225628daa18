/*
 * Socket listener that parses a chat list from the first event argument as JSON. It publishes the
 * list to LiveData observers, then caches it in the database on a background thread.
 */
package com.zalnetra.social.repositories

import com.zalnetra.social.models.chat.ChatItem
import io.socket.emitter.Emitter
import org.jetbrains.anko.doAsync

class ChatRepositoryOnGetChatList(private val repository: ChatRepository) : Emitter.Listener {

    override fun call(vararg args: Any) {
        val chats = repository.gson.fromJson<List<ChatItem>>(args[0].toString(), repository.chatItemType)
        repository.onSocketChatList.postValue(chats)
        (repository.doAsync {
            chats.forEach {
                // Maps the boolean isNotificationBlocked onto the 0/1 userNotificationBlocked
                // field that is stored with each row.
                if (it.isNotificationBlocked) {
                    it.userNotificationBlocked = 1
                } else {
                    it.userNotificationBlocked = 0
                }
            }
            repository.database?.chatItemDao()?.insertAll(chats)
        })
    }
}
