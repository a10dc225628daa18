/*
 * Handles a tap on the download control of a sent file message by marking it as downloading,
 * animating the document icon, showing the progress bar and passing the message and position to
 * the adapter's onAttachDownloadClicked.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import android.widget.ProgressBar

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.utils.ViewUtils

class FileSenderDownloadClickListener(
    private val holder: DirectMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A message already in the downloading state ignores further taps.
        if (item.myState == null || item.myState != MessageState.DOWNLOADING.type) {
            item.myState = MessageState.DOWNLOADING.type
            ViewUtils.bounceInAnimation(holder.itemView.findViewById(R.id.iv_msg_doc))
            holder.itemView.findViewById<ProgressBar>(R.id.pb_file_download).visibility =
                View.VISIBLE
            holder.adapter.onDirectMessagesAdapterEvents.onAttachDownloadClicked(
                item,
                position
            )
        }
    }
}
