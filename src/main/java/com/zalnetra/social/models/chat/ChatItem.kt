/*
 * Holds one chat-list entry that Gson fills from JSON via the @SerializedName keys and that
 * Android can pass through a Parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * same fields in the same order and with the same types, because a Parcel carries no field names.
 * Nullable Long and Int fields are written behind a presence flag.
 */
package com.zalnetra.social.models.chat

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and JSON keys
 * that are missing keep these defaults, e.g. participantsCount stays 2. userNotificationBlocked
 * has no annotation and maps by its own field name.
 */
data class ChatItem(
    @SerializedName("chatId")
    var chatId: Long = 0,
    @SerializedName("chatType")
    var chatType: String? = null,
    @SerializedName("directCompanionChatProfileId")
    var directCompanionChatProfileId: Long? = null,
    @SerializedName("imageLink")
    var imageLink: String? = null,
    @SerializedName("lastMessage")
    var lastMessage: String? = null,
    @SerializedName("lastMessageCreatedAt")
    var lastMessageCreatedAt: String? = null,
    @SerializedName("lastMessageCreatorName")
    var lastMessageCreatorName: String? = null,
    @SerializedName("lastMessageId")
    var lastMessageId: String? = null,
    @SerializedName("lastMessageProfileId")
    var lastMessageProfileId: Long? = null,
    @SerializedName("lastMessageState")
    var lastMessageState: Int? = null,
    @SerializedName("lastSeen")
    var lastSeen: String? = null,
    @SerializedName("participantsCount")
    var participantsCount: Int = 2,
    @SerializedName("notReadMessagesCount")
    var notReadMessagesCount: Int = 0,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("isNotificationBlocked")
    var isNotificationBlocked: Boolean = false,
    var userNotificationBlocked: Int = 0,
    @SerializedName("isMultiSelect")
    var isMultiSelect: Int = 0,
    @SerializedName("isSelected")
    var isSelected: Int = 0
) : Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(chatId)
        parcel.writeString(chatType)
        // Presence flag: a null value writes only 0, otherwise 1 followed by the value.
        // createFromParcel reads the flag first and reads the value only when the flag is not 0.
        directCompanionChatProfileId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(imageLink)
        parcel.writeString(lastMessage)
        parcel.writeString(lastMessageCreatedAt)
        parcel.writeString(lastMessageCreatorName)
        parcel.writeString(lastMessageId)
        lastMessageProfileId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        lastMessageState?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(lastSeen)
        parcel.writeInt(participantsCount)
        parcel.writeInt(notReadMessagesCount)
        parcel.writeString(title)
        // The Boolean travels as 1 or 0 and is read back as != 0.
        parcel.writeInt(if (isNotificationBlocked) 1 else 0)
        parcel.writeInt(userNotificationBlocked)
        parcel.writeInt(isMultiSelect)
        parcel.writeInt(isSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so it compiles to the static CREATOR field that Android looks
     * up to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<ChatItem> {
        override fun createFromParcel(parcel: Parcel): ChatItem {
            // Arguments are positional, so their order must match both the constructor and
            // writeToParcel; a single mismatch shifts every later field.
            return ChatItem(
                parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ChatItem?> {
            return arrayOfNulls(size)
        }
    }
}
