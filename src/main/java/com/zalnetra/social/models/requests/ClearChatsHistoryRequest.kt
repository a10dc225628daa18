/*
 * Request body listing chats whose history is cleared; forMe defaults to true, unlike
 * DeleteChatsRequest.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

class ClearChatsHistoryRequest {
    @SerializedName("chatIds")
    var chatIds: ArrayList<Long>? = null

    @SerializedName("forMe")
    var forMe: Boolean? = true
}
