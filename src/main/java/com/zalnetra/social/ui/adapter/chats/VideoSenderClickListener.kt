/*
 * Routes a tap on a sent video row: in selection mode it toggles the row through
 * bindSelectionEvent, otherwise it asks the callback to open the video.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import com.zalnetra.social.models.chat.Message

internal class VideoSenderClickListener(
    private val holder: DirectMessagesAdapter.VideoSenderViewHolder,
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
