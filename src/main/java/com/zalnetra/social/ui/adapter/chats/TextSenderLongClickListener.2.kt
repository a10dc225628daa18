/*
 * Starts selection from a long press on a sent text row: it tells the event handler a long press
 * happened, shows the row's check icon with a bounce animation, marks the message selected, and
 * only then reports the selection.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class TextSenderLongClickListener(
    private val holder: GroupMessagesAdapter.TextSenderViewHolder,
    private val item: Message,
    private val position: Int
) :
    View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        holder.adapter.onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility = View.VISIBLE
        ViewUtils.bounceInAnimation(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check))
        // Flags the bound message itself, so selected is 1 on the list's entry too.
        val obj = item
        obj.selected = 1
        holder.adapter.onGroupMessagesAdapterEvents.onSelected(item, position)
        // Returning true consumes the long press, so the row's click listener does not also fire
        // for it.
        return true
    }

}
