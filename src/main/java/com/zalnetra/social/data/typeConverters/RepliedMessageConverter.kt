/*
 * Room converter between RepliedMessage and Gson JSON. Null or empty column text becomes a default
 * RepliedMessage, while writing hands any value, including null, directly to Gson.toJson.
 */
package com.zalnetra.social.data.typeConverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.chat.RepliedMessage

class RepliedMessageConverter {

    internal var gson = Gson()

    @TypeConverter
    fun repliedMessageToString(message: RepliedMessage?): String?{
        return gson.toJson(message)
    }

    @TypeConverter
    fun stringToRepliedMessage(data: String?): RepliedMessage? {
        if (data.isNullOrEmpty()) {
            return RepliedMessage()
        }
        val listType = object : TypeToken<RepliedMessage>() {

        }.type

        return gson.fromJson(data, listType)
    }
}
