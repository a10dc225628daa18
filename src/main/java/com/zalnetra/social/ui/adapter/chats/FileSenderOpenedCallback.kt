/*
 * Closes a sent file row's swipe layout after a delay of 150 ms, using the holder of the swipe
 * listener it is given.
 */
package com.zalnetra.social.ui.adapter.chats

import com.zalnetra.extraview.swipereveallayout.SwipeRevealLayout
import com.zalnetra.social.R
import com.zalnetra.social.ui.main.addPost.RunOnUiThread

class FileSenderOpenedCallback(
    private val listener: FileSenderSwipeListener
) {
    // Closes the swipe layout shortly after it was opened
    suspend operator fun invoke(){
        RunOnUiThread(listener.holder.adapter.context).safelyWithDelay({
            // The layout is looked up by id in the row each time, not taken from the swipe
            // callback.
            listener.holder.itemView.findViewById<SwipeRevealLayout>(R.id.swl_chat_msg_receiver).close(true)
        },150L)
    }

}
