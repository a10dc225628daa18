/*
 * Starts selection from a long press on a received image row. In order, it reports the press,
 * shows and bounces the row's check mark, flags the bound message as selected, and then reports
 * the selection with the same message and position.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

internal class ImageReceiverLongClickListener(
    private val holder: GroupMessagesAdapter.ImageReceiverViewHolder,
    private val item: Message,
    private val position: Int
) :
    View.OnLongClickListener {
    override fun onLongClick(p0: View?): Boolean {
        holder.adapter.onGroupMessagesAdapterEvents.onLongPressedClicked(
            item,
            position
        )
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility =
            View.VISIBLE
        ViewUtils.bounceInAnimation(holder.itemView.findViewById(R.id.iv_check))
        // Sets the flag on the bound message itself, whatever its current list index.
        item.selected = 1
        holder.adapter.onGroupMessagesAdapterEvents.onSelected(
            item,
            position
        )
        // Returning true consumes the long press, so Android does not also dispatch a click for
        // it.
        return true
    }
}
