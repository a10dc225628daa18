/*
 * Request body listing chat ids to mark as read, empty by default.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

class MarkChatsAsReadRequest {
    @SerializedName("chatIds")
    var chatIds: ArrayList<Long>? = ArrayList()
}
