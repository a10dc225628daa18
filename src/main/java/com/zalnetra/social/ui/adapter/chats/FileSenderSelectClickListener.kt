/*
 * Sends taps on a sent file message to the adapter's bindSelectionEvent only while onSelectAction
 * is on, so outside selection mode the tap has no effect.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.models.chat.Message

class FileSenderSelectClickListener(
    private val holder: DirectMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(holder.itemView, item, position)
        }
    }
}
