/*
 * Starts multi-selection from a long press on a received-text row. It notifies
 * onLongPressedClicked, shows and animates the iv_check mark, and flags the message as selected.
 * Finally it reports onSelected with the message and position captured when the listener was
 * built.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class TextReceiverLongClickListener(
    private val holder: DirectMessagesAdapter.TextReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {

        holder.adapter.onDirectMessagesAdapterEvents.onLongPressedClicked(
            item, position
        )
        holder.itemView.apply {
            with(findViewById<AppCompatImageView>(R.id.iv_check)) {
                visibility = View.VISIBLE
                ViewUtils.bounceInAnimation(this)
            }
        }

        // The flag is set on the entry at the holder's current adapter position in
        // differ.currentList, not on the captured item. If the holder is detached (NO_POSITION),
        // the flag is skipped.
        val currentPosition = holder.adapterPosition
        if (currentPosition != RecyclerView.NO_POSITION) {
            with(holder.adapter.differ.currentList[currentPosition]) {
                isSelected = 1
            }
        }

        // Still receives the captured item and position, which can differ from the entry flagged
        // above.
        holder.adapter.onDirectMessagesAdapterEvents.onSelected(
            item, position
        )

        return true
    }

}
