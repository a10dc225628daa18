/*
 * Carries one chat id through a navigation Bundle: toBundle stores it under "chatId" and
 * fromBundle reads it back.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.os.Bundle
import androidx.navigation.NavArgs

data class GroupChatEdtFragmentArgs(
    val chatId: Long = 0
    ) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("chatId", this.chatId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GroupChatEdtFragmentArgs {
            bundle.classLoader = GroupChatEdtFragmentArgs::class.java.classLoader
            val __chatId : Long
            if (bundle.containsKey("chatId")) {
                __chatId = bundle.getLong("chatId")
            } else {
                // An absent key gives 0, matching the constructor default, so a bare Bundle still
                // parses.
                __chatId = 0
            }
            return GroupChatEdtFragmentArgs(__chatId)
        }
    }
}
