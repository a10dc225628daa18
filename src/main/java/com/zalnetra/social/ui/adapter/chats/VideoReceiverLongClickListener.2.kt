/*
 * Handles a long press on a received video message in a group chat. It reports the long press,
 * shows and bounces the row's check mark, marks the message selected and then reports the
 * selection. Returning true consumes the press.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

internal class VideoReceiverLongClickListener(
        private val holder: GroupMessagesAdapter.VideoReceiverViewHolder,
        private val item: Message,
        private val position: Int
): View.OnLongClickListener {
        /**
         * The bound message itself gets selected = 1 before listeners hear onSelected.
         */
        override fun onLongClick(view: View): Boolean {
                // The position used here is the one captured at bind time, not re-read from the
                // holder.
                holder.adapter.onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility = View.VISIBLE
                ViewUtils.bounceInAnimation(holder.itemView.findViewById(R.id.iv_check))
                item.selected = 1
                holder.adapter.onGroupMessagesAdapterEvents.onSelected(item, position)
                return true
        }
}
