/*
 * Handles taps on a landscape video item's volume button. Each tap bounces the button, swaps its
 * icon and flips the mute state kept in two places: the holder's isMute flag and the post's first
 * content item. The holder's setMuted is then called with the flag that was just written.
 */
package com.zalnetra.social.ui.adapter.news

import android.view.View
import android.widget.ImageButton
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPost

internal class LandScapeVideoBindClickListener(
    private val holder: NewsPostPagedAdapter.LandScapeVideoViewHolder,
    private val item: NewsPost
) : View.OnClickListener {
    /**
     * Toggles mute by flipping the icon, the first content item and the holder flag together.
     * contentList must be non-null and non-empty, or reading its first item throws.
     */
    override fun onClick(v: View) {
        // The branch is chosen by the holder's current flag, so muted goes to unmuted and back
        // again, and two taps return to the starting state.
        if (holder.isMute) {
            holder.itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()
            YoYo.with(BounceInAnimator()).delay(0).duration(600)
                .playOn(holder.itemView.findViewById<ImageButton>(R.id.exo_volume))
            holder.itemView.findViewById<ImageButton>(R.id.exo_volume)
                .setImageResource(R.drawable.ic_exo_unmute)
            item.contentList!![0].isMute = false
            holder.isMute = false
        } else {
            holder.itemView.findViewById<ImageButton>(R.id.exo_volume).requestFocus()
            YoYo.with(BounceInAnimator()).delay(0).duration(600)
                .playOn(holder.itemView.findViewById<ImageButton>(R.id.exo_volume))
            holder.itemView.findViewById<ImageButton>(R.id.exo_volume)
                .setImageResource(R.drawable.ic_exo_mute)
            item.contentList!![0].isMute = true
            holder.isMute = true
        }

        // This sits after both branches, so setMuted always receives the new value. For example, a
        // tap that starts unmuted passes true.
        holder.setMuted(holder.isMute)
    }
}
