/*
 * Starts multi-selection from a long press on a sent-image row, using the message and position
 * captured when the listener was built. The flow is identical to the received-image long-press
 * listener and differs only in the holder type.
 */
package com.zalnetra.social.ui.adapter.chats

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zalnetra.social.R
import com.zalnetra.social.models.chat.Message
import com.zalnetra.social.utils.ViewUtils

class ImageSenderLongClickListener(
    private val holder: DirectMessagesAdapter.ImageSenderViewHolder,
    private val item: Message,
    private val position: Int
) : View.OnLongClickListener {
    /**
     * Enters selection: shows the check mark, sets isSelected on the bound message, then
     * reports onSelected.
     */
    override fun onLongClick(v: View?): Boolean {
        // Sent before the check mark and flag change, so a handler here still sees isSelected
        // unchanged.
        holder.adapter.onDirectMessagesAdapterEvents.onLongPressedClicked(
            item, position
        )
        holder.itemView.apply {
            with(findViewById<AppCompatImageView>(R.id.iv_check)) {
                visibility = View.VISIBLE
                ViewUtils.bounceInAnimation(this)
            }
        }

        with(item) {
            isSelected = 1
        }

        holder.adapter.onDirectMessagesAdapterEvents.onSelected(
            item, position
        )
        // True consumes the gesture, so no click follows the long press.
        return true
    }

}
