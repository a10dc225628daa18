/*
 * Acts on taps on a received text row only in selection mode, passing them to the adapter's
 * bindSelectionEvent. Outside selection mode a tap here does nothing, because no open action is
 * reported.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.models.chat.Message

internal class TextReceiverClickListener(
    private val holder: GroupMessagesAdapter.TextReceiverViewHolder,
    private val item: Message,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        if (holder.adapter.onSelectAction)
            holder.adapter.bindSelectionEvent(
                holder.itemView,
                item,
                position
            )
    }
}
