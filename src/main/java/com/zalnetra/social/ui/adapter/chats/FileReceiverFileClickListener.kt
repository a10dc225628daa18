/*
 * Forwards a tap on a received file message to the adapter's onFileClicked callback with the bound
 * message and position, after calling the bounce-in helper on the download view.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class FileReceiverFileClickListener(
    private val holder: DirectMessagesAdapter.FileReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        ViewUtils.bounceInAnimation(holder.itemView.findViewById(R.id.v_download_doc))
        holder.adapter.onDirectMessagesAdapterEvents.onFileClicked(item, position)
    }
}
