/*
 * Body carrying one id; if never set, it is sent as 0.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendChatRequest {
    @Expose
    @SerializedName("id")
    var id: Long = 0
}
