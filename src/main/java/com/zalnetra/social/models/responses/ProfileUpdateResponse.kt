/*
 * Adds a nullable token string to the fields inherited from BaseResponse.
 */
package com.zalnetra.social.models.responses

import com.google.gson.annotations.SerializedName
import com.zalnetra.social.network.models.BaseResponse

class ProfileUpdateResponse : BaseResponse() {
    /**
     * Gson maps this to the JSON key token.
     */
    @SerializedName("token")
    var token: String? = null
}
