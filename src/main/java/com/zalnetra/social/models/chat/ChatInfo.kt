/*
 * Mutable data class pairing a chat and a profile with nullable Boolean flags, Int counterpart
 * fields and locale type ids. The no-argument constructor sets every numeric field to 0, every
 * Boolean to false, and chat and profile to null.
 */
package com.zalnetra.social.models.chat

import com.zalnetra.social.models.news.ProfileInfo

/**
 * The primary constructor requires membersCnt because it has no default, while admin, blocked,
 * profileId and both locale types default to null.
 */
data class ChatInfo(
    var id: Long,
    var chat: Chat? = null,
    var profileId: Long? = null,
    var admin: Boolean? = null,
    var blocked: Boolean? = null,
    var notificationsBlocked: Boolean? = false,
    var creatorAdmin: Int = 0,
    var userBlocked: Int = 0,
    var userNotificationBlocked: Int = 0,
    var profile: ProfileInfo? = null,
    var chatId: Long? = 0,
    var receiverLocaleType: Long? = null,
    var senderLocaleType: Long? = null,
    var membersCnt: Int
) {
    // No-argument constructor
    constructor() : this(
        id = 0,
        profileId = 0,
        admin = false,
        blocked = false,
        notificationsBlocked = false,
        creatorAdmin = 0,
        userBlocked = 0,
        userNotificationBlocked = 0,
        profile = null,
        chatId = 0,
        chat = null,
        receiverLocaleType = 0,
        senderLocaleType = 0,
        membersCnt = 0
    )
}
