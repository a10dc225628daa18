/*
 * Routes a tap on a received image row. In selection mode the adapter's bindSelectionEvent handles
 * the tap; otherwise the image is opened through the event listener.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.models.chat.Message

internal class ImageReceiverClickListener(
    private val holder: GroupMessagesAdapter.ImageReceiverViewHolder,
    private val item: Message,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(
                holder.itemView,
                item,
                position
            )
            // Returning here stops a tap in selection mode from also opening the image.
            return;
        }
        holder.adapter.onGroupMessagesAdapterEvents.onImageClicked(
            item,
            position
        )
    }

}
