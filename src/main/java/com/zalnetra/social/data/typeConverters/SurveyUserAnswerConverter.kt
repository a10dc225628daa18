/*
 * Room converter between SurveyUserAnswer and Gson JSON text. A null or empty column reads back as
 * a default SurveyUserAnswer, and writing passes any value, null included, to Gson.toJson.
 */
package com.zalnetra.social.data.typeConverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalnetra.social.models.news.SurveyUserAnswer

class SurveyUserAnswerConverter {

    internal var gson = Gson()

    @TypeConverter
    fun surveyUserAnswerToString(surveyUserAnswer: SurveyUserAnswer?): String?{
        return gson.toJson(surveyUserAnswer)
    }

    @TypeConverter
    fun stringToSurveyUserAnswer(data: String?): SurveyUserAnswer? {
        if (data.isNullOrEmpty()) {
            return SurveyUserAnswer()
        }
        val listType = object : TypeToken<SurveyUserAnswer>() {

        }.type

        return gson.fromJson(data, listType)
    }
}
