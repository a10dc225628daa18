/*
 * Forwards taps on a sent file row to the adapter's selection handling, but only while the adapter
 * is in select mode.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import com.zalnetra.social.models.chat.Message

class FileSenderSelectClickListener(
    private val holder: GroupMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
):View.OnClickListener{
    override fun onClick(v: View) {
        if (holder.adapter.onSelectAction) {
            holder.adapter.bindSelectionEvent(holder.itemView,item, position)
        }
    }
}
