/*
 * Turns a full swipe-open of a received text row into a reply request: onOpened reports the
 * message and the position captured at bind time to the adapter's event handler, then finds the
 * row's swipe layout by its id in the item view and closes it with animation after a delay of 150.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextReceiverSwipeListener(
    private val holder: GroupMessagesAdapter.TextReceiverViewHolder,
    private val item: Message,
    private val position: Int
) :
    SwipeRevealLayout.SwipeListener {
    /**
     * Only a finished open acts; closing and sliding are ignored.
     */
    override fun onClosed(view: SwipeRevealLayout?) {
    }

    override fun onOpened(view: SwipeRevealLayout?) {
        holder.adapter.onGroupMessagesAdapterEvents.onReplySwiped(item, position)
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(holder.adapter.context).safelyWithDelay(
                {
                    holder.itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_msg_receiver)
                        .close(true)
                }, 150
            )
        }
    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
    }
}
