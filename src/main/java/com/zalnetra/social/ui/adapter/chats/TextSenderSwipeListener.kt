/*
 * Handles a reply swipe on a sent text row: when the swipe layout opens, the bound message and
 * position go to the adapter's onReplySwiped callback, and the layout is then closed after a delay
 * of 150 passed to safelyWithDelay. The listener ignores close and slide events.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.ui.main.addPost.RunOnUiThread

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextSenderSwipeListener(
    private val holder: DirectMessagesAdapter.TextSenderViewHolder,
    private val item: Message,
    private val position: Int
) : SwipeRevealLayout.SwipeListener {

    override fun onOpened(view: SwipeRevealLayout?) {

        holder.adapter.onDirectMessagesAdapterEvents.onReplySwiped(item, position)


        // Close the swipe layout again shortly after the reply swipe
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(holder.adapter.context).safelyWithDelay({
                // The sender layout is found by its id inside holder.itemView when the delayed
                // block runs, not through the view argument of onOpened.
                holder.itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_msg_sender)
                    .close(true)
            }, 150)
        }


    }

    override fun onClosed(view: SwipeRevealLayout?) {

    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {

    }
}
