/*
 * Gson model of a replied-to message; every field is nullable and stays null when the JSON lacks
 * it.
 */
package com.zalnetra.social.models.chat

import com.google.gson.annotations.SerializedName

data class RepliedMessage(
    @SerializedName("id")
    var id : Long? = null,
    @SerializedName("title")
    var title : String? = null,
    @SerializedName("message")
    var message : String? = null,
    @SerializedName("fileType")
    var fileType : String? = null
)
