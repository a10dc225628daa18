/*
 * Reads the JSON "exist" key into isExist, which stays null if the key is absent.
 */
package com.zalnetra.social.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckUserExistenceResponse {
    @SerializedName("exist")
    @Expose
    var isExist: Boolean? = null
}
