/*
 * Converts the add-member screen's two navigation arguments between a typed object and a Bundle
 * stored under the keys "chatId" and "chatTitle". fromBundle falls back to 0 when chatId is
 * absent, but throws when the chatTitle key is missing.
 */
package com.zalnetra.social.ui.main.chat.groupChat

import android.os.Bundle
import androidx.navigation.NavArgs

data class GroupChatAddMemberFragmentArgs(
    val chatId: Long = 0L,
    val chatTitle: String?
) : NavArgs {
    fun toBundle(): Bundle =
        Bundle().apply {
            putLong("chatId", this@GroupChatAddMemberFragmentArgs.chatId)
            putString("chatTitle", this@GroupChatAddMemberFragmentArgs.chatTitle)
        }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GroupChatAddMemberFragmentArgs {
            bundle.classLoader = GroupChatAddMemberFragmentArgs::class.java.classLoader
            val __chatId : Long
            if (bundle.containsKey("chatId")) {
                __chatId = bundle.getLong("chatId") ?: 0L
            } else {
                __chatId = 0L
            }
            // Only the key's presence is checked, so a bundle holding "chatTitle" mapped to null
            // still passes and yields a null title.
            if (!bundle.containsKey("chatTitle")) {
                throw IllegalArgumentException("Required argument \"chatTitle\" is missing and does not have an android:defaultValue")
            }
            val __chatTitle : String?
            __chatTitle = bundle.getString("chatTitle")
            return GroupChatAddMemberFragmentArgs(__chatId, __chatTitle)
        }
    }
}
