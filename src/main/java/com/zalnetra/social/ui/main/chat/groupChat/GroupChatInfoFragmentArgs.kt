/*
 * Carries a required ChatItem and an optional chat id to the group chat info screen. toBundle
 * writes them with the same Parcelable-or-Serializable choice as the action in
 * GroupChatFragmentDirections, and fromBundle reverses it, so a Bundle from either source parses
 * here. The item must be present and non-null; the id falls back to 0.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.zalnetra.social.models.chat.ChatItem

import java.io.Serializable

data class GroupChatInfoFragmentArgs(
    val chatItem: ChatItem,
    val chatId: Long = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ChatItem::class.java)) {
            result.putParcelable("chatItem", this.chatItem as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ChatItem::class.java)) {
            result.putSerializable("chatItem", this.chatItem as Serializable)
        } else {
            throw UnsupportedOperationException(ChatItem::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putLong("chatId", this.chatId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GroupChatInfoFragmentArgs {
            // Setting the class loader lets the Bundle rebuild the app's ChatItem class when it
            // unparcels.
            bundle.classLoader = GroupChatInfoFragmentArgs::class.java.classLoader
            val __chatItem : ChatItem?
            if (bundle.containsKey("chatItem")) {
                if (Parcelable::class.java.isAssignableFrom(ChatItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(ChatItem::class.java)) {
                    // Both stored forms come back through the untyped get, so one cast covers
                    // Parcelable and Serializable items.
                    __chatItem = bundle.get("chatItem") as ChatItem?
                } else {
                    throw UnsupportedOperationException(ChatItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null still throws, since the property is
                // non-null.
                if (__chatItem == null) {
                    throw IllegalArgumentException("Argument \"chatItem\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"chatItem\" is missing and " +
                        "does not have an android:defaultValue")
            }
            val __chatId : Long
            if (bundle.containsKey("chatId")) {
                __chatId = bundle.getLong("chatId")
            } else {
                __chatId = 0
            }
            return GroupChatInfoFragmentArgs(__chatItem, __chatId)
        }
    }
}
