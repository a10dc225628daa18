/*
 * Holds a post the user liked, with counters, author profile and media, but without the survey
 * answer or advertising flag that NewsPost has.
 */
package com.zalnetra.social.models.news

import java.util.Date

/**
 * Counters and the like flag are var, so they can be changed in place; id and profileId default to
 * 0L.
 */
data class LikedNewsPost(
    val id: Long = 0L,
    val profileId: Long = 0L,
    var postText: String? = null,
    val contentList: List<NewsPostFileItem>? = null,
    var likes: Int = 0,
    var comments: Int = 0,
    var viewCount: Int = 0,
    var isLikedByUser: Boolean = false,
    val createdAt: String? = null,
    var postViewType: Int? = null,
    var profileInfo: ProfileInfo? = null,
    var date: Date? = null,
) {}
