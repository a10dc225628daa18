/*
 * Routes a tap on a sent image row. In selection mode the adapter's bindSelectionEvent handles the
 * tap; otherwise the image is opened through the event listener with the bound message and
 * position.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.models.chat.Message

internal class ImageSenderClickListener(
    private val holder: GroupMessagesAdapter.ImageSenderViewHolder,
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
        } else
            holder.adapter.onGroupMessagesAdapterEvents.onImageClicked(
                item,
                position
            )
    }
}
