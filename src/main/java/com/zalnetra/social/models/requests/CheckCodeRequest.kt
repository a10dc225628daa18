/*
 * Gson body pairing a receiver with a code; Gson's default settings omit whichever is null.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckCodeRequest {
    @Expose
    @SerializedName("receiver")
    var receiver: String? = null

    @Expose
    @SerializedName("code")
    var code: String? = null
}
