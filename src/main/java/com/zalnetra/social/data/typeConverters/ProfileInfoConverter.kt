/*
 * Room converter between ProfileInfo and Gson JSON. A null or empty column reads back as a default
 * ProfileInfo, while writing passes any value, null included, straight to Gson.toJson.
 */
package com.zalnetra.social.data.typeConverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.news.ProfileInfo

class ProfileInfoConverter {

    internal var gson = Gson()

    @TypeConverter
    fun stringToProfileInfo(data: String?): ProfileInfo? {
        if (data.isNullOrEmpty()) {
            return ProfileInfo()
        }
        val listType = object : TypeToken<ProfileInfo>() {

        }.type

        return gson.fromJson(data, listType)
    }


    @TypeConverter
    fun profileInfoToString(profileInfo: ProfileInfo?): String? {
        return gson.toJson(profileInfo)
    }
}
