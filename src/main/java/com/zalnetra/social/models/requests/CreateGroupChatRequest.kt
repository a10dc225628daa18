/*
 * Request body for a new group chat: participant ids, an optional name and an optional file id.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

data class CreateGroupChatRequest(
    @SerializedName("participantIds") var participantIds: ArrayList<Long> = ArrayList(),
    @SerializedName("name") var name: String? = null,
    @SerializedName("fileId") var fileId: Long? = null
)
