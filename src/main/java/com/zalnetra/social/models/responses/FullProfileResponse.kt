/*
 * Wraps a full profile in a success flag and a message, and the JSON "data" key fills profileFull.
 */
package com.zalnetra.social.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalnetra.social.models.profile.ProfileFull

class FullProfileResponse {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * The property name differs from its JSON key, so the SerializedName must stay if the property
     * is renamed.
     */
    @SerializedName("data")
    @Expose
    var profileFull : ProfileFull? = null
}
