/*
 * Request body pairing a post id with an integer report type, both null until set.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendPostReportRequest {

    @SerializedName("postId")
    @Expose
    var postId: Long? = null

    @SerializedName("reportType")
    @Expose
    var reportType: Int? = null
}
