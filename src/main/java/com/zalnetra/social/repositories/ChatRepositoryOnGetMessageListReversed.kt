/*
 * Socket listener that works like the plain message-list handler but posts to
 * onSocketChatMessagesReversed. It parses the JSON list, sets each message's date from createdAt
 * read as GMT, and inserts or updates the rows in the background.
 */
package com.zalnetra.social.repositories

import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.DateUtil
import io.socket.emitter.Emitter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.jetbrains.anko.doAsync

class ChatRepositoryOnGetMessageListReversed(private val repository: ChatRepository) : Emitter.Listener {

    override fun call(vararg args: Any) {
        val messages = repository.gson.fromJson<List<Message>>(args[0].toString(), repository.messageItemType)
        repository.onSocketChatMessagesReversed.postValue(messages)
        messages.forEach {
            // A new formatter is built per message because SimpleDateFormat is not thread-safe.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("GMT")
            val createdAt: String = it.createdAt ?: DateUtil.getCurrentServerDate()
            // Parsing happens before the background insert, so the saved rows carry their date. A
            // createdAt that does not match the pattern throws and skips the save.
            it.date = format.parse(createdAt)
        }
        repository.doAsync {
            repository.database?.chatMessagesDao()?.insertOrUpdateItems(messages)
        }
    }
}
