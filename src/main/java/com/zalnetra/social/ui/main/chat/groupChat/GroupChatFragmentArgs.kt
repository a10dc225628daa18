/*
 * Carries a required chat id and an optional isLeave flag through a navigation Bundle, writing
 * both keys in toBundle and reading them back in fromBundle.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.os.Bundle
import androidx.navigation.NavArgs

data class GroupChatFragmentArgs(
    val chatId: Long,
    val isLeave: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("chatId", this.chatId)
        result.putBoolean("isLeave", this.isLeave)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GroupChatFragmentArgs {
            bundle.classLoader = GroupChatFragmentArgs::class.java.classLoader
            val __chatId : Long
            if (bundle.containsKey("chatId")) {
                __chatId = bundle.getLong("chatId")
            } else {
                // chatId has no default here, so a Bundle without it throws
                // IllegalArgumentException rather than opening a screen for chat 0.
                throw IllegalArgumentException("Required argument \"chatId\" is missing and does not have an android:defaultValue")
            }
            val __isLeave : Boolean
            if (bundle.containsKey("isLeave")) {
                __isLeave = bundle.getBoolean("isLeave")
            } else {
                // A missing isLeave key reads as false, matching the constructor default.
                __isLeave = false
            }
            return GroupChatFragmentArgs(__chatId, __isLeave)
        }
    }
}
