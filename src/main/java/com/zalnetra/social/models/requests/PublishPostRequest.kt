/*
 * Request body for a new post, holding its text plus a list of PostFileItem entries sent under the
 * JSON key contentList.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalnetra.social.models.posts.PostFileItem

class PublishPostRequest {
    @Expose
    @SerializedName("postText")
    var postText: String = ""

    @Expose
    @SerializedName("contentList")
    var postFileItemList: List<PostFileItem>? = null

}
