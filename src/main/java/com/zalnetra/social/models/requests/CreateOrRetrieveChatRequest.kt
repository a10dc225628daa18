/*
 * Request body carrying only the companion profile id, which defaults to zero.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

class CreateOrRetrieveChatRequest {
    @SerializedName("companionProfileId")
    var companionProfileId: Long = 0
}
