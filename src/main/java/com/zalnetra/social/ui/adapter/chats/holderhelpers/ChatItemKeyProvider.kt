/*
 * Maps adapter positions to ChatItem keys and back for RecyclerView selection, using the given
 * list directly; an out-of-range position gives a null key, and a key not in the list gives -1.
 */
package com.zalnetra.social.ui.adapter.chats.holderhelpers

import androidx.recyclerview.selection.ItemKeyProvider
import com.zalnetra.social.models.chat.ChatItem

class ChatItemKeyProvider(private val items :List<ChatItem>):ItemKeyProvider<ChatItem>(ItemKeyProvider.SCOPE_MAPPED) {

    override fun getKey(position: Int): ChatItem? {
        return  items.getOrNull(position)
    }

    override fun getPosition(key: ChatItem): Int {
        return items.indexOf(key)
    }
}
