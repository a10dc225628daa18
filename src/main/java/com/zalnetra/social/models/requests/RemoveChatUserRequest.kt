/*
 * Request body sending its ids under the JSON key profileIds, though the property is userIds.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.SerializedName

class RemoveChatUserRequest {
     @SerializedName("profileIds")
     var userIds: List<Long>? = null
}
