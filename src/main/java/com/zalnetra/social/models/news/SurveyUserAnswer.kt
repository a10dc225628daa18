/*
 * Records one survey answer by its answer and survey ids plus its text, with every field optional
 * and mutable.
 */
package com.zalnetra.social.models.news

data class SurveyUserAnswer(
    var answerId: Long? = null,
    var surveyId: Long? = null,
    var answerText: String? = null
)
