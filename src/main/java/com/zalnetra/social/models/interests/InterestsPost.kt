/*
 * Post record that pairs fixed identity fields (id, profileId, contentList, createdAt) with
 * mutable text, counters, like state, view type, profile info and date. Numeric ids and counters
 * default to 0, and references default to null.
 */
package com.zalnetra.social.models.interests

import com.zalnetra.social.models.news.NewsPostFileItem
import com.zalnetra.social.models.news.ProfileInfo
import java.util.Date

data class InterestsPost(
    val id: Long = 0,
    val profileId: Long = 0,
    var postText: String? = null,
    val contentList: List<NewsPostFileItem>? = null,
    var likes: Int = 0,
    var comments: Int = 0,
    var viewCount: Int = 0,
    var isLikedByUser: Boolean = false,
    val createdAt: String? = null,
    var postViewType: Int? = null,
    var profileInfo: ProfileInfo? = null,
    var date: Date? = null
)
