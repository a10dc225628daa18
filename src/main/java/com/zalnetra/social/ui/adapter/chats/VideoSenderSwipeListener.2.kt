/*
 * Listens to a sent video row's swipe-reveal layout. A fully opened swipe reports a reply request
 * for the message, then closes the layout again with animation, so the row springs back after each
 * swipe. Closing and sliding are ignored.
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
        private val holder: GroupMessagesAdapter.VideoSenderViewHolder,
        private val item: Message,
        private val position: Int
) : SwipeRevealLayout.SwipeListener {

        override fun onOpened(view: SwipeRevealLayout) {
                holder.adapter.onGroupMessagesAdapterEvents.onReplySwiped(item, position)
                // The close is scheduled on the Main dispatcher through
                // RunOnUiThread.safelyWithDelay with a delay of 150, so the opened state shows
                // briefly before it animates shut.
                CoroutineScope(Dispatchers.Main).launch {
                        RunOnUiThread(holder.adapter.context).safelyWithDelay({
                                view.close(true)
                        }, 150)
                }
        }

        override fun onClosed(view: SwipeRevealLayout) {}

        override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {}
}
