/*
 * Room converter that serializes ChatItem to JSON with Gson and parses it back. A null column
 * yields a newly constructed ChatItem rather than null.
 */
package com.zalnetra.social.data.typeConverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.chat.ChatItem

class ChatItemConverter {

    internal var gson = Gson()

    @TypeConverter
    fun stringToChatItem(data: String?): ChatItem {
        if (data == null) {
            return ChatItem()
        }
        val listType = object : TypeToken<ChatItem>() {

        }.type

        return gson.fromJson(data, listType)
    }


    @TypeConverter
    fun chatItemToString(profileInfo: ChatItem): String {
        return gson.toJson(profileInfo)
    }
}
