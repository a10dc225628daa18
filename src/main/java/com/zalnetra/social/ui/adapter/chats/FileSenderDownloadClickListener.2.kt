/*
 * Starts an attachment download for a sent file message when its document icon row is tapped. The
 * message's own state is set to downloading before the callback runs, so taps that follow are
 * ignored until that state is changed.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.models.chat.MessageState
import com.zalnetra.social.utils.ViewUtils

class FileSenderDownloadClickListener(
    private val holder: GroupMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
):View.OnClickListener{
    override fun onClick(v: View) {
        // Ignore clicks while the attachment is already downloading
        if (item.myState == null || item.myState != MessageState.DOWNLOADING.type) {
            // Marking the state first means a second tap is dropped even before the adapter
            // rebinds the row.
            item.myState = MessageState.DOWNLOADING.type
            ViewUtils.bounceInAnimation(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_msg_doc))
            holder.itemView.findViewById<ProgressBar>(R.id.pb_file_download).visibility = View.VISIBLE
            // The position is the value captured when the listener was created, not looked up
            // again.
            holder.adapter.onGroupMessagesAdapterEvents.onAttachDownloadClicked(item, position)
        }
    }
}
