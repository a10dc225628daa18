/*
 * Carries the three navigation arguments of the direct chat info screen and converts them to and
 * from a Bundle. toBundle writes chatId, chatTitle and chatItem under fixed string keys, and
 * fromBundle reads those same keys back, so both sides must agree on the key names and on how
 * ChatItem is stored. chatId falls back to 0 when absent, while a missing or null chatTitle or
 * chatItem makes fromBundle throw IllegalArgumentException.
 */
package com.zalnetra.social.ui.main.chat.directChat

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zalnetra.social.models.chat.ChatItem
import java.io.Serializable

data class DirectChatInfoFragmentArgs(
    val chatId: Long = 0L,
    val chatTitle: String,
    val chatItem: ChatItem
) : NavArgs {
    
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("chatId", this.chatId)
        result.putString("chatTitle", this.chatTitle)
        // ChatItem is stored as Parcelable if its class implements it, otherwise as Serializable;
        // the check is made on the class, so every instance takes the same branch.
        if (Parcelable::class.java.isAssignableFrom(ChatItem::class.java)) {
            result.putParcelable("chatItem", this.chatItem as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ChatItem::class.java)) {
            result.putSerializable("chatItem", this.chatItem as Serializable)
        } else {
            // Reached only when ChatItem implements neither interface, and then no Bundle is
            // returned at all.
            throw UnsupportedOperationException(ChatItem::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
		@JvmStatic
        fun fromBundle(bundle: Bundle): DirectChatInfoFragmentArgs {
            // Setting the class loader lets the bundle rebuild ChatItem from this app's classes
            // when chatItem is read below.
            bundle.classLoader = DirectChatInfoFragmentArgs::class.java.classLoader
            val __chatId : Long
            if (bundle.containsKey("chatId")) {
                __chatId = bundle.getLong("chatId")
            } else {
                // A missing chatId yields 0, matching the constructor default.
                __chatId = 0L
            }
            val __chatTitle : String?
            if (bundle.containsKey("chatTitle")) {
                __chatTitle = bundle.getString("chatTitle")
                if (__chatTitle == null) {
                    throw IllegalArgumentException("Argument \"chatTitle\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"chatTitle\" is missing and does not have an android:defaultValue")
            }
            val __chatItem : ChatItem?
            if (bundle.containsKey("chatItem")) {
                if (Parcelable::class.java.isAssignableFrom(ChatItem::class.java) ||
            			Serializable::class.java.isAssignableFrom(ChatItem::class.java)) {
                    // A single get covers both ways toBundle can write chatItem, Parcelable or
                    // Serializable; a stored value of another type fails the cast with
                    // ClassCastException.
                    __chatItem = bundle.get("chatItem") as ChatItem?
                } else {
                    throw UnsupportedOperationException(ChatItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__chatItem == null) {
                    throw IllegalArgumentException("Argument \"chatItem\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"chatItem\" is missing and does not have an android:defaultValue")
            }
            return DirectChatInfoFragmentArgs(__chatId, __chatTitle, __chatItem)
        }
    }
}
