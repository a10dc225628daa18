/*
 * Reacts to a swipe that opens a received text row: it reports the bound message and its position
 * through the adapter's onReplySwiped callback, then shuts the row after a delay of 150 given to
 * safelyWithDelay. The message and position are fixed when the listener is built. Closing and
 * sliding events are ignored.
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
    private val holder: DirectMessagesAdapter.TextReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : SwipeRevealLayout.SwipeListener {
    override fun onOpened(view: SwipeRevealLayout?) {
        holder.adapter.onDirectMessagesAdapterEvents.onReplySwiped(item, position)

        // Close the swipe layout again shortly after the reply swipe
        CoroutineScope(Dispatchers.Main).launch {
            // The layout is looked up by id in holder.itemView when the delayed block runs, rather
            // than taken from the view argument.
            RunOnUiThread(holder.adapter.context).safelyWithDelay({
                holder.itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_msg_receiver)
                    .close(true)
            }, 150)
        }
    }

    override fun onClosed(view: SwipeRevealLayout?) {

    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {

    }
}
