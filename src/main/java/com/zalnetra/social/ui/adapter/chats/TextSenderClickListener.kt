/*
 * Handles a tap on a sent text row: only in the adapter's selection mode does it pass the row
 * view, message and position to bindSelectionEvent; otherwise nothing happens.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.models.chat.Message

class TextSenderClickListener(
    private val holder: DirectMessagesAdapter.TextSenderViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {


        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(holder.itemView, item, position)
        }
    }
}
