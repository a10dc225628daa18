/*
 * Request body carrying a single phone number string, null until set.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdatePhoneRequest {
    @Expose
    @SerializedName("phoneNumber")
    var phoneNumber: String? = null
}
