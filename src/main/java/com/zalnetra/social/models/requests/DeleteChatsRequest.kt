/*
 * Request body listing chat ids to delete, starting empty; forMe defaults to false.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

class DeleteChatsRequest {
    @SerializedName("chatIds")
    var chatIds: ArrayList<Long>? = ArrayList()

    @SerializedName("forMe")
    var forMe: Boolean? = false
}
