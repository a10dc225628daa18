/*
 * Describes one media file of a post, with type, URL, preview URL and size; it implements
 * Serializable.
 */
package com.zalnetra.social.models.news

import java.io.Serializable

class NewsPostFile : Serializable {
    val fileType: String? = null
    val height: Int? = null
    val id: String? = null
    val previewUrl: String? = null
    /**
     * A non-null Int defaulting to 0, unlike the Long profileId in the post classes.
     */
    val profileId: Int = 0
    val url: String? = null
    val width: Int? = null
}
