/*
 * Acts on a tap of a sent text row only while the adapter is in selection mode, passing the row
 * view, message and position to its selection binding; otherwise the tap does nothing.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import com.zalnetra.social.models.chat.Message

class TextSenderClickListener(
    private val holder: GroupMessagesAdapter.TextSenderViewHolder,
    private val item: Message,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(holder.itemView, item, position)
        }
    }
}
