package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Either phoneNumber or email names the account; code and codeId come from the checked code.
 */
class ChangePasswordRequest {
    @Expose
    @SerializedName("code")
    var code: String? = null

    @Expose
    @SerializedName("codeId")
    var codeId: Int = -1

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
