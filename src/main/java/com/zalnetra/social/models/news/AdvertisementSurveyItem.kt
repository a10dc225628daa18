/*
 * One answer choice of an advertisement survey; surveyId defaults to 0 rather than null.
 */
package com.zalnetra.social.models.news

data class AdvertisementSurveyItem(
    val id: Long? = null,
    var text: String? = null,
    val points: String? = null,
    val type: String? = null,
    var isChecked: Boolean = false,
    var surveyId: Long? = 0
)
