/*
 * Handles a long press on a sent video message in a group chat. It reports the press, shows and
 * bounces the check mark, flags the message in the adapter's differ list as selected and reports
 * the selection.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

internal class VideoSenderLongClickListener(
        private val holder: GroupMessagesAdapter.VideoSenderViewHolder,
        private val item: Message,
        private val position: Int
): View.OnLongClickListener {
        /**
         * The position is read from the holder at press time; the differ's entry there gets selected =
         * 1 before listeners hear onSelected.
         */
        override fun onLongClick(view: View): Boolean {
                // This local shadows the constructor's position, so every call below uses the live
                // position. The item passed along is still the message captured at bind time.
                val position = holder.adapterPosition
                // NO_POSITION means the holder is no longer tied to an adapter row. Returning
                // false leaves the event unconsumed and changes nothing.
                if (position == RecyclerView.NO_POSITION) return false
                holder.adapter.onGroupMessagesAdapterEvents.onLongPressedClicked(item, position)
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_check).visibility = View.VISIBLE
                ViewUtils.bounceInAnimation(holder.itemView.findViewById(R.id.iv_check))
                (holder.adapter.differ.currentList[position] as Message).selected = 1
                holder.adapter.onGroupMessagesAdapterEvents.onSelected(item, position)
                return true
        }
}
