/*
 * Has exactly the same nullable fields as CreateGroupChatResponse, so both can carry the same chat
 * data.
 */
package com.zalnetra.social.models.responses.chat

data class CreateOrRetrieveChatResponse(
    val id: Long? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val deletedAt: String? = null,
    val creatorProfileId: Int? = null,
    val chatType: String? = null,
    val name: String? = null,
    val imagePath: String? = null
)
