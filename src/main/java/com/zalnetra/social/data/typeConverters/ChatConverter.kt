/*
 * Room type converter that stores a Chat as Gson JSON text and reads it back. A null column
 * becomes a default Chat() instead of null.
 */
package com.zalnetra.social.data.typeConverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.chat.Chat

class ChatConverter {

    internal var gson = Gson()

    @TypeConverter
    fun stringToChatItem(data: String?): Chat {
        if (data == null) {
            return Chat()
        }
        val listType = object : TypeToken<Chat>() {

        }.type

        return gson.fromJson(data, listType)
    }


    @TypeConverter
    fun chatItemToString(profileInfo: Chat): String {
        return gson.toJson(profileInfo)
    }
}
