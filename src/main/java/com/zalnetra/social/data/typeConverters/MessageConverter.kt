/*
 * Room converter between Message and its Gson JSON text. Reading a null column returns a new
 * Message() instead of null, and writing hands the object to Gson.
 */
package com.zalnetra.social.data.typeConverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.chat.Message

class MessageConverter {

    internal var gson = Gson()

    @TypeConverter
    fun stringToMessage(data: String?): Message {
        if (data == null) {
            return Message()
        }
        val listType = object : TypeToken<Message>() {

        }.type

        return gson.fromJson(data, listType)
    }


    @TypeConverter
    fun messageToString(message: Message): String {
        return gson.toJson(message)
    }
}
