/*
 * Gson-mapped notice naming the profile, by id and name, that is typing in the chat with chatId.
 */
package com.zalnetra.social.models.chat

import com.google.gson.annotations.SerializedName

class ChatUserTypingProfile {
    @SerializedName("chatId")
    var chatId: Long? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("profileId")
    var profileId: Long? = null
}
