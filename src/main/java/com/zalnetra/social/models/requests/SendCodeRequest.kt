/*
 * Gson body with receiver and type strings; Gson's default settings omit either one left null.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendCodeRequest {
    @Expose
    @SerializedName("receiver")
    var receiver: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null
}
