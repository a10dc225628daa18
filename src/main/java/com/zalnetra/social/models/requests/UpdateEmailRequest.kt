/*
 * Single-field body carrying an email; Gson omits it while null, by default.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateEmailRequest {
    @Expose
    @SerializedName("email")
    var email: String? = null
}
