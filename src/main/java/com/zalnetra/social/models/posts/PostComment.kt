/*
 * Carries one comment on a post and links it by id to its author profile and to the post.
 */
package com.zalnetra.social.models.posts

import com.zalnetra.social.models.news.ProfileInfo

/**
 * Embeds the author's ProfileInfo; updated is a nullable Boolean, so a missing value stays
 * distinct from false.
 */
data class PostComment(
    val id: Long? = null,
    val profileId: Long? = null,
    val postId: Long? = null,
    val text: String? = null,
    val createdAt: String? = null,
    val updated: Boolean? = null,
    val profileInfo: ProfileInfo? = null,
)
