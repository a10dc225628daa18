/*
 * Gson-mapped locale option whose nullable flags show whether the sender or the receiver selected
 * it; fields absent from the JSON stay null.
 */
package com.zalnetra.social.models.chat

import com.google.gson.annotations.SerializedName

class ChatLocale {
    @SerializedName("localeTypeId")
    var localeTypeId: Long? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("selectedByReceiver")
    var selectedByReceiver: Boolean? = null
    @SerializedName("selectedBySender")
    var selectedBySender: Boolean? = null
    @SerializedName("value")
    var value: String? = null
}
