/*
 * On long press of a sent file message, it notifies the adapter of the long press, reveals and
 * animates the check mark, sets isSelected to 1 and then reports the selection through onSelected.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class FileSenderLongClickListener(
    private val holder: DirectMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        holder.adapter.onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility =
            View.VISIBLE
        ViewUtils.bounceInAnimation(holder.itemView.findViewById(R.id.iv_check))
        // The selected flag is set on the bound message itself.
        item.isSelected = 1
        holder.adapter.onDirectMessagesAdapterEvents.onSelected(item, position)
        // True marks the long press as consumed, so the view does not also fire a click for it.
        return true
    }
}
