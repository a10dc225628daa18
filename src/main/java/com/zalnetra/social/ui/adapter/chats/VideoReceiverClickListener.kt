/*
 * Routes a tap on a received video row: in the adapter's selection mode the tap goes to
 * bindSelectionEvent with the row view, message and position; otherwise the message and position
 * are reported through onVideoClicked.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.models.chat.Message

class VideoReceiverClickListener(
    private val holder: DirectMessagesAdapter.VideoReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {


        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(holder.itemView, item, position)
        } else {
            holder.adapter.onDirectMessagesAdapterEvents.onVideoClicked(item, position)
        }
    }
}
