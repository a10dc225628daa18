/*
 * Collects a feedback description, three optional image Uris and an email-reply flag, each mapped
 * by Gson to the JSON key in its annotation.
 */
package com.zalnetra.social.models.profile

import android.net.Uri
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendFeedback {
    @SerializedName("imagePathOne")
 @Expose
 var imagePathOne: Uri? = null

    @SerializedName("imagePathThree")
 @Expose
 var imagePathThree: Uri? = null

    @SerializedName("imagePathTwo")
 @Expose
 var imagePathTwo: Uri? = null

    @SerializedName("description")
 @Expose
 var description: String = ""

    /**
     * Starts as true, so a new instance has the email-reply flag set until a caller clears it.
     */
    @SerializedName("isRepliedByEmail")
 @Expose
 var isRepliedByEmail: Boolean = true
}
