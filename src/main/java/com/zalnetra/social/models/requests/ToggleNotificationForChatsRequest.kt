/*
 * Request body pairing one mute flag with a list of chat ids; mute stays null until set.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

class ToggleNotificationForChatsRequest {
    @SerializedName("mute")
    var mute: Boolean? = null
    @SerializedName("chatIds")
    var chatIds: ArrayList<Long>? = ArrayList()
}
