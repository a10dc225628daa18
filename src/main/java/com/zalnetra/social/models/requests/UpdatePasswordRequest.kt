/*
 * Body carrying oldPassword and password together; Gson's default settings omit whichever is still
 * null.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdatePasswordRequest {
    @Expose
    @SerializedName("oldPassword")
    var oldPassword: String? = null

    @Expose
    @SerializedName("password")
    var password: String? = null
}
