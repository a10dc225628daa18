/*
 * Carries the navigation arguments for the direct chat screen and converts them to and from a
 * Bundle under the keys chatId, companionId, chatTitle and chatItem. The two ids default to 0L
 * when absent. chatTitle and chatItem are required, and fromBundle throws IllegalArgumentException
 * when either one is missing or null.
 */
package com.zalnetra.social.ui.main.chat.directChat

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zalnetra.social.models.chat.ChatItem
import java.io.Serializable

data class DirectChatFragmentArgs(
  val chatId: Long = 0L,
  val companionId: Long = 0L,
  val chatTitle: String,
  val chatItem: ChatItem
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("chatId", this.chatId)
    result.putLong("companionId", this.companionId)
    result.putString("chatTitle", this.chatTitle)
    // ChatItem's class is checked at run time to choose Parcelable or Serializable storage. If it
    // is neither, the bundle cannot be built and UnsupportedOperationException is thrown.
    if (Parcelable::class.java.isAssignableFrom(ChatItem::class.java)) {
      result.putParcelable("chatItem", this.chatItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ChatItem::class.java)) {
      result.putSerializable("chatItem", this.chatItem as Serializable)
    } else {
      throw UnsupportedOperationException(ChatItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DirectChatFragmentArgs {
      // Setting this class loader lets the bundle rebuild the app's ChatItem class when chatItem
      // is read.
      bundle.classLoader = DirectChatFragmentArgs::class.java.classLoader
      val __chatId : Long
      // Example: a bundle that holds only chatTitle and chatItem gives chatId 0 and companionId 0.
      if (bundle.containsKey("chatId")) {
        __chatId = bundle.getLong("chatId")
      } else {
        __chatId = 0L
      }
      val __companionId : Long
      if (bundle.containsKey("companionId")) {
        __companionId = bundle.getLong("companionId")
      } else {
        __companionId = 0L
      }
      val __chatTitle : String?
      if (bundle.containsKey("chatTitle")) {
        __chatTitle = bundle.getString("chatTitle")
        // A key that is present but holds null is rejected just like a missing key.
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
          // bundle.get returns whichever form toBundle stored, so one cast covers both the
          // Parcelable and the Serializable case.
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
      return DirectChatFragmentArgs(__chatId, __companionId, __chatTitle, __chatItem)
    }
  }
}
