/*
 * Holds a chat contact whose isSubscribed and isSelected integer flags are mutable and start at 0.
 */
package com.zalnetra.social.models.chat

data class ChatContact(
    val id: Long = 0,
    val image: String? = null,
    val username: String? = "",
    val last_seen: String? = null,
    var isSubscribed: Int = 0,
    var isSelected: Int = 0
)
