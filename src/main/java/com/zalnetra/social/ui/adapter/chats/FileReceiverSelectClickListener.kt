/*
 * Routes taps on a received file message to the adapter's bindSelectionEvent, but only while the
 * adapter's onSelectAction flag is set; otherwise the tap is ignored.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.models.chat.Message

class FileReceiverSelectClickListener(
    private val holder: DirectMessagesAdapter.FileReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(
                holder.itemView,
                item,
                position
            )
        }
    }
}
