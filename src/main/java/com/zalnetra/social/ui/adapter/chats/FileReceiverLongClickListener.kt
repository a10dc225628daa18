/*
 * Starts selection of a received file message on long press. It tells the adapter's listener about
 * the long press, shows and animates the check mark, flags the message as selected and then
 * reports the selection.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class FileReceiverLongClickListener(
    private val holder: DirectMessagesAdapter.FileReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        holder.adapter.onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility =
            View.VISIBLE
        ViewUtils.bounceInAnimation(holder.itemView.findViewById(R.id.iv_check))
        // The flag goes on the bound message itself, so inserted or removed rows do not shift it.
        item.isSelected = 1
        holder.adapter.onDirectMessagesAdapterEvents.onSelected(item, position)
        // Returning true consumes the long press, so the view does not also deliver an ordinary
        // click for it.
        return true
    }
}
