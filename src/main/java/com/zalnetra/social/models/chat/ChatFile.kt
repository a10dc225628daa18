/*
 * Describes a file sent in a chat. Gson fills each property from the JSON key of the same name,
 * and every property starts null.
 */
package com.zalnetra.social.models.chat

import com.google.gson.annotations.SerializedName

class ChatFile {
    /**
     * Kept as a plain string rather than a ChatFileType, so Gson accepts any value here.
     */
    @SerializedName("chatFileType")
    var chatFileType: String? = null

    @SerializedName("fileDownloadUri")
    var fileDownloadUri: String? = null

    @SerializedName("id")
    var id: Long? = null

    @SerializedName("videoPreviewImage")
    var videoPreviewImage: String? = null

    @SerializedName("videoPreviewImageName")
    var videoPreviewImageName: String? = null

    @SerializedName("fileName")
    var fileName: String? = null
}
