/*
 * Request body pairing a post id with comment text; it carries no SerializedName annotations.
 */
package com.zalnetra.social.models.requests

data class SendCommentRequest(
    val postId: Long? = null,
    val text: String? = null
)
