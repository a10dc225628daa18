/*
 * Describes a chat as an immutable data class whose properties all default to null, so any subset
 * may be passed.
 */
package com.zalnetra.social.models.chat

data class Chat(

    val id: Long? = null,

    val createdAt: String? = null,
    val updatedAt: String? = null,
    val deletedAt: Any? = null,
    val creatorProfileId: Int? = null,

    val chatType: String? = null,
    val name: String? = null,

    val imagePath: String? = null
)
