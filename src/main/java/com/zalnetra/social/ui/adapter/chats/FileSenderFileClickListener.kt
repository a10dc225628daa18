/*
 * Passes a tap on a sent file message to the adapter's onFileClicked with the bound message and
 * position, first calling the bounce-in helper on the download view.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class FileSenderFileClickListener(
    private val holder: DirectMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ViewUtils.bounceInAnimation(holder.itemView.findViewById(R.id.v_download_doc))
        holder.adapter.onDirectMessagesAdapterEvents.onFileClicked(
            item,
            position
        )
    }
}
