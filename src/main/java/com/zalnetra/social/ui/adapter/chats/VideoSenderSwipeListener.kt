/*
 * Turns a swipe on a sent video row into a reply: opening the reveal layout reports the message
 * through onReplySwiped, then the layout closes again so the row snaps back.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoSenderSwipeListener(
    private val holder: DirectMessagesAdapter.VideoSenderViewHolder,
    private val item: Message,
    private val position: Int
) : SwipeRevealLayout.SwipeListener {
    override fun onSlide(swipeLayout: SwipeRevealLayout, slideOffset: Float) {}
    override fun onOpened(swipeLayout: SwipeRevealLayout) {
        // Passes the position captured at construction, which may differ from the row's current
        // index after the list changes.
        holder.adapter.onDirectMessagesAdapterEvents.onReplySwiped(item, position)
        // Close the swipe layout again shortly after the reply action fired
        CoroutineScope(Dispatchers.Main).launch {
            // The close runs 150 ms later through RunOnUiThread, launched from a main-dispatcher
            // coroutine.
            RunOnUiThread(holder.adapter.context).safelyWithDelay({
                swipeLayout.close(true)
            }, 150)
        }
    }

    override fun onClosed(swipeLayout: SwipeRevealLayout) {}
}
