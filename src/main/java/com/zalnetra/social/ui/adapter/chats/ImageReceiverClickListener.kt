/*
 * Routes taps on a received-image row: while the adapter's onSelectAction flag is set, the tap
 * goes to bindSelectionEvent with the row view; otherwise it opens the image through
 * onImageClicked with the captured message and position.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import com.zalnetra.social.models.chat.Message

class ImageReceiverClickListener(
    private val holder: DirectMessagesAdapter.ImageReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(
                holder.itemView, item, position
            )
        } else {
            holder.adapter.onDirectMessagesAdapterEvents.onImageClicked(
                item, position
            )
        }
    }
}
