/*
 * Handles a tap on a sent video message. In selection mode the row goes to the adapter's
 * bindSelectionEvent. Otherwise it reports onVideoClicked with the bind-time position.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.models.chat.Message

internal class VideoSenderClickListener(
        private val holder: GroupMessagesAdapter.VideoSenderViewHolder,
        private val item: Message,
        private val position: Int
): View.OnClickListener {
        override fun onClick(view: View) {
                if (holder.adapter.onSelectAction) {
                        holder.adapter.bindSelectionEvent(holder.itemView, item, position)
                } else {
                        holder.adapter.onGroupMessagesAdapterEvents.onVideoClicked(item, position)
                }
        }
}
