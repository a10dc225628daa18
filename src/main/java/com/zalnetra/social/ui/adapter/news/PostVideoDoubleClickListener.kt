/*
 * Handles taps on a news post's video. A single tap does nothing. A double tap shows the
 * like-animation image and plays a 600 ms bounce on it. After a delay, the image is hidden, the
 * post is marked liked and the like checkbox and its count are updated. The like count and the
 * adapter's like event change only if the post was not already liked.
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

class PostVideoDoubleClickListener(
        private val adapter: NewsPostPagedAdapter,
        private val itemView: View, private val newsPost: NewsPost, private val position: Int) : OnDoubleClickListener() {


    /**
     * Single taps are ignored; only a double tap starts the like animation and state change.
     */
    override fun onSingleClick(view: View?) {}

    override fun onDoubleClick(view: View?) {
        itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility = View.VISIBLE
        itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).requestFocus()

        YoYo.with(BounceInAnimator())
                .delay(0)
                .duration(600)
                .playOn(itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim))

        // The 600 passed to safelyWithDelay below matches the 600 set as the bounce duration, so
        // the hide and like update are scheduled for the end of the animation.
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).context)
                    .safelyWithDelay({
                        itemView.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility = View.GONE

                        // The guard keeps the count from being raised twice. With likes = 10 and
                        // not yet liked, the first double tap gives 11 and fires the event. A
                        // second double tap leaves 11 and sends nothing, but still re-checks the
                        // box.
                        if (!newsPost.isLikedByUser) {
                            newsPost.likes += 1
                            (adapter).onPostItemEvents.onLikeCheckedEvent(newsPost, position)
                        }
                        // This is set after the check so the event fires only on the first change
                        // from unliked to liked.
                        newsPost.isLikedByUser = true
                        itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).isChecked = true
                        itemView.findViewById<AppCompatCheckBox>(R.id.cb_like).text = AppUtils.compressCounts(newsPost.likes)
                    }, 600)
        }
    }
}
