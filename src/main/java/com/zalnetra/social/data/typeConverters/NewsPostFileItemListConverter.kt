/*
 * Room converter that stores a NewsPostFileItem list as a Gson JSON array and rebuilds it with a
 * TypeToken carrying the generic list type.
 */
package com.zalnetra.social.data.typeConverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.news.NewsPostFileItem

class NewsPostFileItemListConverter {

    internal var gson = Gson()

    @TypeConverter
    fun stringToNewsPostFileItemList(data: String?): List<NewsPostFileItem> {
        if (data.isNullOrEmpty()) {
            return ArrayList()
        }
        val listType = object : TypeToken<List<NewsPostFileItem>>() {

        }.type

        return gson.fromJson(data, listType)
    }


    @TypeConverter
    fun newsPostFileItemListToString(limits: List<NewsPostFileItem>?): String {
        // A null or empty list is stored as an empty string, and reading that string gives a new
        // empty ArrayList, so a stored null comes back as an empty list.
        if (limits.isNullOrEmpty()) {
            return ""
        }
        return gson.toJson(limits)
    }
}
