/*
 * Request body setting the block flag for one chat; block defaults to false.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

class ChatToggleNotificationRequest {
    @SerializedName("block")
    var block = false
    @SerializedName("chatId")
    var chatId: Long = 0
}
