/*
 * Tap handler for received-text rows. It acts only while adapter.onSelectAction is set, passing
 * the row to bindSelectionEvent. Unlike the image listeners, a tap outside selection mode does
 * nothing.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import com.zalnetra.social.models.chat.Message

class TextReceiverClickListener(
    private val holder: DirectMessagesAdapter.TextReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(
                holder.itemView, item, position
            )
        }
    }
}
