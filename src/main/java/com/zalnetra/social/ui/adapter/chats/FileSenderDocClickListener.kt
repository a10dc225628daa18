/*
 * Handles a tap on a sent file message by bouncing the row's download view and then reporting the
 * message and the position it was bound at to the adapter's event callback.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class FileSenderDocClickListener(
    private val holder: GroupMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
):View.OnClickListener{
    override fun onClick(v: View) {
        ViewUtils.bounceInAnimation(holder.itemView.findViewById(R.id.v_download_doc))
        holder.adapter.onGroupMessagesAdapterEvents.onFileClicked(item, position)
    }
}
