/*
 * Names chat message states, each with an integer code; codes 4 through 7 are unused.
 */
package com.zalnetra.social.models.chat

enum class MessageState(val type: Int) {
    SENDING(0),
    SENT(1),
    DELIVERED(2),
    READ(3),
    UPLOADING(8),
    UPLOADED(9),
    UPLOAD_ERROR(10),
    DOWNLOADING(11),
    DOWNLOAD_ERROR(12),
    DOWNLOADED(13);
}
