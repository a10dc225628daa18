/*
 * Starts selection from a long press on a sent video row, with the same steps as the
 * received-video listener but using the holder's live position rather than the one captured at
 * bind.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

internal class VideoSenderLongClickListener(
    private val holder: DirectMessagesAdapter.VideoSenderViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val currentPosition = holder.adapterPosition
        // adapterPosition is negative when the holder is no longer tied to a row, so the press is
        // consumed and nothing is marked.
        if (currentPosition < 0) return true
        holder.adapter.onDirectMessagesAdapterEvents.onLongPressedClicked(item, currentPosition)
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility = View.VISIBLE
        ViewUtils.bounceInAnimation(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check))
        // Uses the holder's current adapter position to flag the item in the differ's current list.
        holder.adapter  .differ.currentList[currentPosition].isSelected = 1
        holder.adapter.onDirectMessagesAdapterEvents.onSelected(item, currentPosition)
        return true
    }
}
