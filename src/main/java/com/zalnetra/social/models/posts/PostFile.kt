/*
 * Describes a media file attached to a post, with its URL, file type, owning profile id and pixel
 * size.
 */
package com.zalnetra.social.models.posts

import com.zalnetra.social.network.models.BaseResponse

/**
 * Extending BaseResponse lets a PostFile be used wherever a BaseResponse is expected.
 */
data class PostFile(
    val id: String? = null,
    val url: String? = null,
    val fileType: String? = null,
    val profileId: Int? = null,
    val width: Int? = null,
    val height: Int? = null
) : BaseResponse()
