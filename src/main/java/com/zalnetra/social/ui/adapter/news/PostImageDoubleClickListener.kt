/*
 * Reacts to a double tap on a post image by showing a like overlay and bouncing it. After a delay
 * of 600, the same value as the animation duration, it hides the overlay and marks the post as
 * liked. The like count is raised and the adapter's onPostItemEvents is notified only when the
 * post was not already liked. The like checkbox and its compressed count text are refreshed either
 * way. A single tap does nothing.
 */
package com.zalnetra.social.ui.adapter.news

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.social.R
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.viewhelpers.OnDoubleClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PostImageDoubleClickListener(
    private val adapter: NewsPostPagedAdapter,
    private val itemView: View,
    private val newsPost: NewsPost,
    private val position: Int
) : OnDoubleClickListener() {
    override fun onDoubleClick(v: View?) {
        itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).visibility =
            View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).requestFocus()
        YoYo.with(BounceInAnimator()).delay(0).duration(600)
            .playOn(itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim))

        // Once the like animation has played, hide it and mark the post as liked
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).context).safelyWithDelay({
                itemView.findViewById<AppCompatImageView>(R.id.iv_image_like_anim).visibility =
                    View.GONE
                // This guard stops a like from being counted twice. For example, an unliked post
                // with 10 likes goes to 11, and a second double tap leaves it at 11 and sends no
                // further event.
                if (!newsPost.isLikedByUser) {
                    newsPost.likes += 1
                    adapter.onPostItemEvents.onLikeCheckedEvent(
                        newsPost,
                        position
                    )
                }
                // This is set whether or not the post was already liked, so the checkbox below is
                // always checked after a double tap.
                newsPost.isLikedByUser = true
                itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).isChecked =
                    true
                itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text =
                    AppUtils.compressCounts(newsPost.likes)
            }, 600)
        }
    }

    /**
     * Left empty, so a single tap on the image has no effect through this listener.
     */
    override fun onSingleClick(v: View?) {

    }
}
