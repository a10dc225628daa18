/*
 * Gson reads the "codeId" and "found" keys; the JSON key found fills the property isFound.
 */
package com.zalnetra.social.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckCodeResponse {
    @SerializedName("codeId")
    @Expose
    var codeId: Int? = null
    @SerializedName("found")
    @Expose
    var isFound: Boolean? = null

}
