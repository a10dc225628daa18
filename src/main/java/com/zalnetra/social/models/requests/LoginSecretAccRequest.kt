/*
 * Request body carrying a single entry code string, empty by default.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginSecretAccRequest {

    @Expose
    @SerializedName("entryCode")
    var entryCode: String = ""
}
