/*
 * Handles the swipe-to-reply gesture on a sent file row. Once the row opens, it reports a reply
 * swipe for the bound message and its position to the adapter's event listener. It then hands a
 * close of the row to RunOnUiThread.safelyWithDelay with a delay of 150, so the row returns to
 * rest. Closing and sliding are ignored.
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
    private val holder: GroupMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
) : SwipeRevealLayout.SwipeListener {

    override fun onOpened(view: SwipeRevealLayout?) {
        holder.adapter.onGroupMessagesAdapterEvents.onReplySwiped(item, position)
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(holder.adapter.context).safelyWithDelay({
                // This closes the layout that reported the open; when that argument is null,
                // nothing is closed.
                view?.close(true)
            }, 150)
        }

    }

    override fun onClosed(view: SwipeRevealLayout?) {
        // no op
    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
        // no op
    }
}
