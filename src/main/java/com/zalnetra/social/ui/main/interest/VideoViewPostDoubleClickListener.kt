/*
 * Mirrors the image listener for video posts, driving the iv_video_like_anim overlay instead. A
 * double tap bounces the overlay; the delayed block then hides it, sets newsPost as liked and
 * checks the detail like box. Single taps do nothing.
 */
package com.zalnetra.social.ui.main.interest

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
    private val fragment: InterestsProfilePostDetailFragment
) : OnDoubleClickListener() {
    override fun onDoubleClick(v: View) {
        fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility = View.VISIBLE
        fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_video_like_anim).requestFocus()
        YoYo.with(BounceInAnimator())
            .delay(0)
            .duration(600)
            .playOn(fragment.requireView().findViewById(R.id.iv_video_like_anim))
        CoroutineScope(Dispatchers.Main).launch {
            // The delay passed here matches the 600 given to the bounce animation, so the overlay
            // is hidden once the bounce has played.
            RunOnUiThread(fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_video_like_anim).context).safelyWithDelay({
                fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_video_like_anim).visibility = View.GONE
                // Guarding the increment keeps the count at one like per user, however many double
                // taps arrive.
                if (!fragment.newsPost.isLikedByUser) {
                    fragment.newsPost.likes++
                }
                fragment.newsPost.isLikedByUser = true
                fragment.requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.isChecked = true
                fragment.requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.text =
                    AppUtils.compressCounts(fragment.newsPost.likes)
            }, 600)
        }
    }

    override fun onSingleClick(v: View) {

    }
}
