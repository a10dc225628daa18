/*
 * Handles a long press on a received video row by entering selection: it tells the adapter's event
 * callback, shows the check mark with a bounce, marks the message selected and then reports the
 * selection.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

internal class VideoReceiverLongClickListener(
    private val holder: DirectMessagesAdapter.VideoReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnLongClickListener {
    /**
     * Both callbacks get the position captured when the listener was built, and returning true
     * consumes the press.
     */
    override fun onLongClick(v: View?): Boolean {
        holder.adapter.onDirectMessagesAdapterEvents.onLongPressedClicked(item, position)
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility = View.VISIBLE
        ViewUtils.bounceInAnimation(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check))
        // Flags the message that was bound to this row, independent of its current list index.
        item.isSelected = 1
        holder.adapter.onDirectMessagesAdapterEvents.onSelected(item, position)
        return true
    }
}
