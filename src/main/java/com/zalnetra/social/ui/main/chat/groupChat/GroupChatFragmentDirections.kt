/*
 * Builds the navigation action from the group chat screen to its info screen, packing a ChatItem
 * and a chat id into the Bundle that GroupChatInfoFragmentArgs reads back.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.ChatItem

import java.io.Serializable

class GroupChatFragmentDirections private constructor() {
    private data class ActionNavigationGroupChatFragmentToNavigationGroupChatInfo(
        val chatItem: ChatItem,
        val chatId: Long = 0
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_navigation_group_chat_fragment_to_navigation_group_chat_info

        override fun getArguments(): Bundle {
            val result = Bundle()
            // ChatItem is stored as Parcelable if it implements that, else as Serializable; the
            // test is on the class, so every call takes the same branch, and a type with neither
            // interface throws whenever arguments are built.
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
    }

    companion object {
        /**
         * chatId defaults to 0, the same value fromBundle on the info screen uses when the key is
         * absent.
         */
        fun actionNavigationGroupChatFragmentToNavigationGroupChatInfo(chatItem: ChatItem, chatId:
        Long = 0): NavDirections = ActionNavigationGroupChatFragmentToNavigationGroupChatInfo(chatItem,
        chatId)
    }
}
