/*
 * Gson copies the JSON "token" key into a nullable token string.
 */
package com.zalnetra.social.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangePasswordResponse {
    @SerializedName("token")
    @Expose
    var token: String? = null
}
