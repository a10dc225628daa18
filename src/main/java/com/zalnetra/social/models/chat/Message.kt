/*
 * Holds one chat message as a mutable data class that Gson fills from JSON, each annotated
 * property matching its key. Sender details, file data, a reply reference and translated texts are
 * all optional. The last three properties carry no annotation, so Gson maps them by their own
 * names.
 */
package com.zalnetra.social.models.chat

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also makes a no-argument constructor and keys missing
 * from JSON keep these values; equals and copy include the selection flags.
 */
data class Message(
    @SerializedName("chatId")
    var chatId : Long = 0,
    @SerializedName("createdAt")
    var createdAt : String? = null,
    @SerializedName("creatorId")
    var creatorId : Long? = null,
    @SerializedName("creatorImageUrl")
    var creatorImageUrl : String? = null,
    @SerializedName("creatorTitle")
    var creatorTitle : String? = null,
    @SerializedName("fileId")
    var fileId : Long? = null,
    @SerializedName("fileType")
    var fileType : String? = null,
    @SerializedName("fileUrl")
    var fileUrl : String? = null,
    @SerializedName("fileUri")
    var fileUri : Uri? = null,
    @SerializedName("id")
    var id : Long = 0,
    @SerializedName("message")
    var message : String? = null,
    @SerializedName("repliedMessageId")
    var repliedMessageId : Long? = null,
    @SerializedName("repliedMessage")
    var repliedMessage : RepliedMessage? = null,
    @SerializedName("myState")
    var myState : Int? = null,
    @SerializedName("receiverTranslatedMessage")
    var receiverTranslatedMessage : String? = null,
    @SerializedName("senderTranslatedMessage")
    var senderTranslatedMessage : String? = null,
    @SerializedName("uid")
    var uid : String? = null,
    @SerializedName("updatedAt")
    var updatedAt : String? = null,
    @SerializedName("videoPreviewImageUrl")
    var videoPreviewImageUrl : String? = null,
    var date : Date? = null,
    var isMultiSelect : Int = 0,
    var isSelected : Int = 0
)
