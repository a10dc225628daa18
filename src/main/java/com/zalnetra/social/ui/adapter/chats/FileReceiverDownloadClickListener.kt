/*
 * Starts a download when the file icon of a received message is tapped. It marks the message as
 * downloading, animates the document icon, shows the progress bar and reports the message and its
 * row position to the adapter's event listener.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import android.widget.ProgressBar

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.utils.ViewUtils

class FileReceiverDownloadClickListener(
    private val holder: DirectMessagesAdapter.FileReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Repeat taps do nothing while myState holds the downloading type.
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
