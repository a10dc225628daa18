/*
 * Gson body for logging in with a password; Gson's default settings omit whichever of phoneNumber
 * and email stays null.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginRequest {
    @Expose
    @SerializedName("phoneNumber")
    var phoneNumber: String? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("password")
    var password: String? = null
}
