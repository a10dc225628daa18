package com.zalnetra.social.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileResponse {
    /**
     * Session token of the account just registered.
     */
    @SerializedName("token")
    @Expose
    var token: String? = null
}
