/*
 * For RecyclerView selection, finds the child view under a touch point and returns the item
 * details of its ChatsAdapter.ChatViewHolder. If no child is under the touch, it returns null, and
 * the library then treats the touch as outside any item.
 */
package com.zalnetra.social.ui.adapter.chats.holderhelpers

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.models.chat.ChatItem
import com.zalnetra.social.ui.adapter.chats.ChatsAdapter

class ChatsItemLookUp(private val rv: RecyclerView) : ItemDetailsLookup<ChatItem>() {
    override fun getItemDetails(event: MotionEvent): ItemDetails<ChatItem>? {
        return rv.findChildViewUnder(event.x, event.y)?.let { view ->
            (rv.getChildViewHolder(view) as ChatsAdapter.ChatViewHolder).itemDetails
        }
    }
}
