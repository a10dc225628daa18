/*
 * Handles a reply swipe on a received video row: opening the swipe layout reports the message and
 * position through onReplySwiped, then closes the layout after a delay of 150 given to
 * safelyWithDelay.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.ui.main.addPost.RunOnUiThread

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoReceiverSwipeListener(
    private val holder: DirectMessagesAdapter.VideoReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : SwipeRevealLayout.SwipeListener {
    override fun onOpened(view: SwipeRevealLayout?) {
        holder.adapter.onDirectMessagesAdapterEvents.onReplySwiped(item, position)

        // Close the swipe layout again shortly after the reply swipe
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(holder.adapter.context).safelyWithDelay({
                // Unlike the text listeners, this closes the layout passed to onOpened; if that
                // argument is null, the safe call skips closing and the row stays open.
                view?.close(true)
            }, 150)
        }
    }

    override fun onClosed(view: SwipeRevealLayout?) {

    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {

    }
}
