/*
 * Routes taps on a received video row: in the adapter's selection mode the tap goes to selection
 * binding for that row, otherwise it is reported as a video click with the message and its bound
 * position.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import com.zalnetra.social.models.chat.Message

class VideoReceiverClickListener(
    private val holder: GroupMessagesAdapter.VideoReceiverViewHolder,
    private val item: Message,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(holder.itemView, item, position)
        } else {
            holder.adapter.onGroupMessagesAdapterEvents.onVideoClicked(item, position)
        }
    }

}
