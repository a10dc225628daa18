/*
 * Gson-mapped request from a sender profile to a receiver profile; a missing accepted key leaves
 * it null, not false.
 */
package com.zalnetra.social.models.chat

import com.google.gson.annotations.SerializedName

class ChatRequest {
    @SerializedName("id")
    var id: Long? = null
    @SerializedName("senderProfileId")
    var senderProfileId: Long? = null
    @SerializedName("receiverProfileId")
    var receiverProfileId: Long? = null
    @SerializedName("accepted")
    var accepted: Boolean? = null
}
