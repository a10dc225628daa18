/*
 * Names eight message kinds, with sender kinds coded 1–4 and receiver kinds 5–8.
 */
package com.zalnetra.social.models.chat

enum class MessageType(val type: Int) {
    FILE_SENDER(1),
    IMAGE_SENDER(2),
    VIDEO_SENDER(3),
    TEXT_SENDER(4),
    FILE_RECEIVER(5),
    IMAGE_RECEIVER(6),
    VIDEO_RECEIVER(7),
    TEXT_RECEIVER(8);
}
