/*
 * Request body naming a chat and the profile ids to remove from it, defaulting to zero and an
 * empty list.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

data class RemoveMemberFromGroupRequest(
    @SerializedName("profileIds") var profileIds: ArrayList<Long> = ArrayList(),
    @SerializedName("chatId") var chatId: Long = 0)
