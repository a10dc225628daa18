/*
 * Treats opening the swipe layout of a sent file message as a reply request. onReplySwiped
 * receives the message and position at once, and the layout is closed afterwards through a delayed
 * call so the row does not stay open.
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
    internal val holder: DirectMessagesAdapter.FileSenderViewHolder,
    private val item: Message,
    private val position: Int
) : SwipeRevealLayout.SwipeListener {

    override fun onClosed(view: SwipeRevealLayout?) {
        /* NO-OP */
    }

    override fun onOpened(view: SwipeRevealLayout?) {
        holder.adapter.onDirectMessagesAdapterEvents.onReplySwiped(item, position)
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(holder.adapter.context).safelyWithDelay({
            view?.close(true)
            }, 150)
        }
    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
        /* NO-OP */
    }
}
