/*
 * Holds a feed post with text, media, counters, author profile and the user's survey answer;
 * isAdvertising marks a post as an advertisement.
 */
package com.zalnetra.social.models.news

import java.util.Date

/**
 * postViewType is a nullable Int, not the PostViewType enum; date is kept alongside the createdAt
 * string.
 */
data class NewsPost(
    val id: Long = 0L,
    val profileId: Long = 0L,
    var postText: String? = null,
    val contentList: List<NewsPostFileItem>? = null,
    var userAnswer: SurveyUserAnswer? = null,
    var likes: Int = 0,
    var comments: Int = 0,
    var viewCount: Int = 0,
    var isAdvertising: Boolean = false,
    var isLikedByUser: Boolean = false,
    val createdAt: String? = null,
    var postViewType: Int? = null,
    var profileInfo: ProfileInfo? = null,
    var date: Date? = null,
) {}
