/*
 * Request body carrying a chat id and the profile ids to add to it, under annotated JSON keys.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

data class AddMembersToGroupRequest (
    @SerializedName("profileIds") var profileIds: ArrayList<Long> = ArrayList(),
    @SerializedName("chatId") var chatId: Long = 0
)
