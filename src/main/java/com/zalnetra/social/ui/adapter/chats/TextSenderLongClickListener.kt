/*
 * Starts selection from a long press on a sent text row: it notifies the adapter's long-press
 * callback, shows and animates the check icon, marks the message selected, then reports the
 * selection.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class TextSenderLongClickListener(
    private val holder: DirectMessagesAdapter.TextSenderViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        holder.adapter.onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)

        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility =
            View.VISIBLE
        ViewUtils.bounceInAnimation(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check))
        // Marks the bound message itself, so inserted or removed rows do not shift the selection.
        item.isSelected = 1

        // This runs after isSelected is set to 1, so the callback sees the message already marked.
        holder.adapter.onDirectMessagesAdapterEvents.onSelected(item, position)

        // Returning true consumes the long press, so Android does not also deliver a click.
        return true
    }
}
