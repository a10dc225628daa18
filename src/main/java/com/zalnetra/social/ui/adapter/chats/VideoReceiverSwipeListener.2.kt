/*
 * Treats a full swipe-open of a received video row as a reply request, reporting the message and
 * its bound position, then closing the row with animation after a delay of 150.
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
    private val holder: GroupMessagesAdapter.VideoReceiverViewHolder,
    private val item: Message,
    private val position: Int
) :
    SwipeRevealLayout.SwipeListener {
    override fun onClosed(view: SwipeRevealLayout?) {
    }

    override fun onOpened(view: SwipeRevealLayout?) {
        holder.adapter.onGroupMessagesAdapterEvents.onReplySwiped(item, position)
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(holder.adapter.context).safelyWithDelay(
                {
                    // Closes the layout that fired the callback rather than one looked up by id;
                    // if that reference is null, the row stays open.
                    view?.close(true)
                }, 150
            )
        }
    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
    }
}
