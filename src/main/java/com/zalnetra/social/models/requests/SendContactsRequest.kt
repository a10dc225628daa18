/*
 * Body with a list of contact strings, sent as an empty JSON array unless set.
 */
package com.zalnetra.social.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendContactsRequest {
    @Expose
    @SerializedName("contacts")
    var contacts: List<String> = emptyList()
}
