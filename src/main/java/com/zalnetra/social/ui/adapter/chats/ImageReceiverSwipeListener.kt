/*
 * Handles reply-by-swipe on a received-image row. onOpened reports onReplySwiped with the captured
 * message and position, then a fresh main-dispatcher coroutine asks RunOnUiThread to close the
 * row's swipe layout after a delay of 150.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageReceiverSwipeListener(
    private val holder: DirectMessagesAdapter.ImageReceiverViewHolder,
    private val item: Message,
    private val position: Int
) : SwipeRevealLayout.SwipeListener {
    override fun onOpened(view: SwipeRevealLayout) {
        holder.adapter.onDirectMessagesAdapterEvents.onReplySwiped(
            item, position
        )
        CoroutineScope(Dispatchers.Main).launch {

            val safeRun = RunOnUiThread(holder.adapter.context)
            // The layout to close is looked up by swl_chat_image_receiver inside holder.itemView
            // when the delay ends, rather than using the view argument, so it closes whatever
            // layout that holder shows at that moment.
            safeRun.safelyWithDelay({
                holder.itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_image_receiver)
                    .close(true)
            }, 150)
        }
    }

    override fun onSlide(
        view: SwipeRevealLayout,
        slideOffset: Float
    ) = Unit

    override fun onClosed(view: SwipeRevealLayout) = Unit
}
