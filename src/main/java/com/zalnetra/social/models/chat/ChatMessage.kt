/*
 * Carries one chat message as Gson maps it from JSON: ids, the creator profile, the text with its
 * sender and receiver translations, timestamps kept as raw strings, and an optional attached file.
 */
package com.zalnetra.social.models.chat

import com.google.gson.annotations.SerializedName

class ChatMessage {
    @SerializedName("uid")
    var uid: String? = null
    @SerializedName("id")
    var id: Long? = null
    /**
     * The chat key maps a nested JSON object into Chat and stays null when absent.
     */
    @SerializedName("chat")
    var chat: Chat? = null
    @SerializedName("chatFile")
    var chatFile: ChatFile? = null
    @SerializedName("creatorProfileId")
    var creatorProfileId: Long? = null
    @SerializedName("message")
    var message: String? = null
    @SerializedName("createdAt")
    var createdAt: String? = null
    @SerializedName("updatedAt")
    var updatedAt: String? = null
    @SerializedName("deletedAt")
    var deletedAt: String? = null
    @SerializedName("senderTranslatedMessage")
    var senderTranslatedMessage: String? = null
    @SerializedName("receiverTranslatedMessage")
    var receiverTranslatedMessage: String? = null
}
