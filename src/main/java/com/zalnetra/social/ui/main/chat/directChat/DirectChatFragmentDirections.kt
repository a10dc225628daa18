/*
 * Builds the navigation action from the direct chat screen to its info screen, carrying a chat id,
 * a title and a chat item. Callers get it only through the companion factory, and the action's
 * getArguments packs the three values into a Bundle under fixed keys.
 */
package com.zalnetra.social.ui.main.chat.directChat

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatItem
import java.io.Serializable

class DirectChatFragmentDirections private constructor() {
  private data class ActionNavigationDirectChatFragmentToNavigatioDirectChatInfo(
    public val chatId: Long = 0L,
    public val chatTitle: String,
    public val chatItem: ChatItem
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_navigation_direct_chat_fragment_to_navigatio_direct_chat_info

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("chatId", this.chatId)
        result.putString("chatTitle", this.chatTitle)
        // The check runs on ChatItem's type at runtime. Parcelable is tried before Serializable,
        // and a type that implements neither makes getArguments throw instead of returning a
        // Bundle.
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
  }

  public companion object {
    /**
     * chatId defaults to 0L, so callers may omit it.
     */
    public fun actionNavigationDirectChatFragmentToNavigatioDirectChatInfo(
      chatId: Long = 0L,
      chatTitle: String,
      chatItem: ChatItem
    ): NavDirections =
        ActionNavigationDirectChatFragmentToNavigatioDirectChatInfo(chatId, chatTitle, chatItem)
  }
}
