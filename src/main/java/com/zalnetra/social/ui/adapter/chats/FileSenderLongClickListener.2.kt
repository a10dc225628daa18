/*
 * Turns a long press on a sent file message into a selection. It notifies the adapter of the long
 * press, shows and bounces the check mark, marks the message selected and then reports the
 * selection.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class FileSenderLongClickListener(
    private val holder: GroupMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
):View.OnLongClickListener{
    override fun onLongClick(v: View): Boolean {
        holder.adapter.onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility = View.VISIBLE
        ViewUtils.bounceInAnimation(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check))
        // Writes selected = 1 into the bound message itself, whatever its current list index.
        item.selected = 1
        holder.adapter.onGroupMessagesAdapterEvents.onSelected(item, position)
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
