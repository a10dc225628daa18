package com.zalnetra.social.models.news

import com.google.gson.annotations.SerializedName

class NewsPostFileItem {
    @SerializedName("file")
    val file: NewsPostFile? = null

    /**
     * Client-only playback state of a video item.
     */
    var isMute: Boolean = true
}
