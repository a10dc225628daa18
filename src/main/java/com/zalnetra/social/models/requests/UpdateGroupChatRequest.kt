/*
 * Serializable request holding a chat id, an optional new name and an optional file Uri mapped to
 * the JSON key file.
 */
package com.zalnetra.social.models.requests

import android.net.Uri
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UpdateGroupChatRequest: Serializable {
    @Expose
    @SerializedName("chatId")
    var chatId:Long = 0
    @Expose
    @SerializedName("file")
    var fileUri: Uri? = null
    @Expose
    @SerializedName("name")
    var name: String? = null
}
