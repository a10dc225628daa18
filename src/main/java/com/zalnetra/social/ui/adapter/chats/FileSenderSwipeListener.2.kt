/*
 * Turns a completed swipe on a sent-file chat row into a reply request. onOpened first passes the
 * bound message and its position to the adapter's onReplySwiped handler, then starts a main-thread
 * coroutine that asks RunOnUiThread to close the same layout after a delay. Slide and close
 * callbacks do nothing, so closing the row sends no second event.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FileSenderSwipeListener(
    private val holder: DirectMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
) : SwipeRevealLayout.SwipeListener {
    override fun onOpened(view: SwipeRevealLayout) {
        // The reply event is sent once per open, before the close is scheduled.
        holder.adapter.onDirectMessagesAdapterEvents.onReplySwiped(
            item, position
        )
        CoroutineScope(Dispatchers.Main).launch {
            with(holder) {
                val safeRun = RunOnUiThread(adapter.context)
                // The close runs after the 150 delay given to safelyWithDelay, not at once, on the
                // layout that reported the open.
                safeRun.safelyWithDelay(
                    {
                        view.close(true)
                    },
                    150
                )
            }
        }
    }

    override fun onSlide(
        view: SwipeRevealLayout,
        slideOffset: Float
    ) = Unit

    override fun onClosed(view: SwipeRevealLayout) =
        Unit
}
