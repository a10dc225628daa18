/*
 * Reacts to a received file row being swiped open by asking the adapter to start a reply to that
 * message. The row is then closed again shortly afterwards, so the swipe acts as a gesture and
 * does not leave the row open. Closing and sliding need no handling.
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
    private val holder: GroupMessagesAdapter.FileReceiverViewHolder,
    private val item: Message,
    private val position: Int
):SwipeRevealLayout.SwipeListener{
    override fun onClosed(view: SwipeRevealLayout?) {
    }

    override fun onOpened(view: SwipeRevealLayout?) {
        holder.adapter.onGroupMessagesAdapterEvents.onReplySwiped(item,position)
        // Close the swipe layout again shortly after the reply swipe
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(holder.adapter.context).safelyWithDelay({
                // The layout comes from the swipe callback, so nothing is closed if it is null.
                view?.close(true)
            },150L)
        }
    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
    }

}
