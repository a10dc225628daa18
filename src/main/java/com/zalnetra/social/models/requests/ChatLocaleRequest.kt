/*
 * Request body pairing a chat id with a locale type id; both stay null until set.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

class ChatLocaleRequest  {
    @SerializedName("chatId")
    var chatId: Long? = null

    @SerializedName("locale_type_id")
    var localeTypeId: Long? = null
}
