/*
 * Holds a profile id and its online status flag, mapped by Gson and Java-serializable.
 */
package com.zalnetra.social.models.chat

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OnlineProfile : Serializable {
    @SerializedName("profileId")
    var profileId: Long = 0

    @SerializedName("status")
    var status: Boolean = false
}
