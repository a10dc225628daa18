/*
 * UI event kinds, each with an Int code; only UPDATE_CHAT_INFO, code 0.
 */
package com.zalnetra.social.models.chat

enum class ChatUiEvent(
    val type: Int
) {
    UPDATE_CHAT_INFO(0)
}
