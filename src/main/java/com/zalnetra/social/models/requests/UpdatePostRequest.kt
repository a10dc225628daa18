/*
 * Request body for the post with the given id, holding new text plus NewsPostFileItem entries
 * under contentList, where PublishPostRequest uses PostFileItem.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalnetra.social.models.news.NewsPostFileItem

class UpdatePostRequest {
    @Expose
    @SerializedName("id")
    var id: Long = 0

    @Expose
    @SerializedName("postText")
    var postText: String = ""

    @Expose
    @SerializedName("contentList")
    var postFileItemList: List<NewsPostFileItem>? = null
}
