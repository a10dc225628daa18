/*
 * Holds a survey's id, question text and answer items; each value defaults to null.
 */
package com.zalnetra.social.models.responses

import com.zalnetra.social.models.news.AdvertisementSurveyItem

data class AdvertisementSurveyResponse(
    val id: Long? = null,
    val text: String? = null,
    val answerList : List<AdvertisementSurveyItem>? = null
)
