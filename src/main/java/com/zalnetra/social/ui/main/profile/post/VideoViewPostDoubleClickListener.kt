/*
 * Turns a double tap on a post video into a like. It shows the video like overlay and bounces it
 * for 600. After a delay of the same 600, it hides the overlay, counts the like and checks the
 * like checkbox. It shares MyPostDetailFragment's newsPost with the like and dislike observers and
 * the image listener. Each lookup goes through view!!, so the fragment must still have a view when
 * the tap arrives.
 */
package com.zalnetra.social.ui.main.profile.post

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.social.R
import com.zalnetra.social.ui.main.addPost.RunOnUiThread
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.viewhelpers.OnDoubleClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoViewPostDoubleClickListener(
    private val fragment: MyPostDetailFragment
) : OnDoubleClickListener() {
    /**
     * Nothing happens on a single tap.
     */
    override fun onSingleClick(v: View) {

    }

    override fun onDoubleClick(v: View) {

        fragment.view!!.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility = View.VISIBLE

        fragment.view!!.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).requestFocus()

        YoYo.with(BounceInAnimator())
            .delay(0)
            .duration(600)
            .playOn(fragment.view!!.findViewById<AppCompatImageView>(R.id.iv_video_like_anim))

        CoroutineScope(Dispatchers.Main).launch {

            // Once the animation has played, hide it and mark the post as liked
            RunOnUiThread(fragment.view!!.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).context)
                .safelyWithDelay({

                    fragment.view!!.findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility = View.GONE

                    // The count rises only on the first like: an unliked post with 9 likes shows
                    // 10, and an already liked post keeps its number.
                    if (!fragment.newsPost.isLikedByUser) {
                        fragment.newsPost.likes += 1
                    }

                    fragment.newsPost.isLikedByUser = true
                    fragment.view!!.findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.isChecked = true
                    fragment.view!!.findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.text =
                        AppUtils.compressCounts(fragment.newsPost.likes)

                },600)

        }

    }
}
