/*
 * Turns a swipe on a received file message into a reply. When the reveal layout opens, the
 * adapter's onReplySwiped callback gets the message and position, and the layout is then closed
 * again so the row does not stay open.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout

import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.ui.main.addPost.RunOnUiThread

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FileReceiverSwipeListener(
    private val holder: DirectMessagesAdapter.FileReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : SwipeRevealLayout.SwipeListener {

    override fun onClosed(view: SwipeRevealLayout?) {
        /* NO-OP */
    }

    override fun onOpened(view: SwipeRevealLayout?) {
        holder.adapter.onDirectMessagesAdapterEvents.onReplySwiped(item, position)
        // Closing is deferred through RunOnUiThread with a delay argument of 150; a null view
        // skips it.
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(holder.adapter.context).safelyWithDelay({
                view?.close(true)
            }, 150)
        }
    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
        /* NO-OP*/
    }
}
