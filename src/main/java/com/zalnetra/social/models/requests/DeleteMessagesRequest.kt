/*
 * Request body naming one chat and the message ids in it to delete; forMe defaults to true.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

class DeleteMessagesRequest
{
    @SerializedName("chatId")
    var chatId: Long = 0
    @SerializedName("messageIds")
    var messageIds:ArrayList<Long>? = ArrayList()
    @SerializedName("forMe")
    var forMe:Boolean = true
}
