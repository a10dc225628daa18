/*
 * Pairs an optional text with an optional PostFile, which Gson maps from the JSON keys "content"
 * and "file".
 */
package com.zalnetra.social.models.posts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PostFileItem {
    @SerializedName("content")
    @Expose
    var contentText: String? = null

    @SerializedName("file")
    @Expose
    var postFile: PostFile? = null
}
