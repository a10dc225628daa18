/*
 * Handles a double tap on a video post in the detail fragment. It shows the video like overlay,
 * plays a 600 ms bounce-in animation on it, and 600 ms later hides the overlay and marks the
 * fragment's post as liked. The like count goes up by one only if the post was not liked before,
 * so extra double taps leave it unchanged. The detail like checkbox is then checked and its text
 * set to the compressed count. Views are looked up through requireView on each step, so the
 * fragment's view must exist at the tap and when the delayed block runs.
 */
package com.zalnetra.social.ui.main.users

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

class VideoViewPostDoubleClickListener(private val fragment: UsersPostDetailFragment) :
    OnDoubleClickListener() {

    override fun onDoubleClick(v: View?) {
        // requireView throws when the fragment has no view, and the !! throws if
        // iv_video_like_anim is absent from the layout.
        fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_video_like_anim)!!.visibility =
            View.VISIBLE
        fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_video_like_anim)!!
            .requestFocus()

        // The bounce runs with no delay for 600 ms, matching the 600 ms passed to safelyWithDelay,
        // so the overlay is hidden after the bounce.
        YoYo.with(BounceInAnimator())
            .delay(0.toLong())
            .duration(600.toLong())
            .playOn(fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_video_like_anim))


        // The block and its 600 ms delay go to RunOnUiThread.safelyWithDelay, built from the
        // overlay's context.
        CoroutineScope(Dispatchers.Main).launch {

            // Hide the like animation once it has played and mark the post as liked
            RunOnUiThread(
                fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_video_like_anim)!!.context
            ).safelyWithDelay({

                fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_video_like_anim)!!.visibility =
                    View.GONE


                // Example: 4 likes and not yet liked becomes 5, and a second double tap leaves 5.
                if(!fragment.newsPost.isLikedByUser) fragment.newsPost.likes = fragment.newsPost.likes + 1
                fragment.newsPost.isLikedByUser = true
                // The safe call skips the update when cb_detail_like is missing.
                fragment.requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.let {
                    it.isChecked =true
                }
                fragment.requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)?.let {
                    it.text = AppUtils.compressCounts(fragment.newsPost.likes)
                }
            }, 600)
        }

    }

    override fun onSingleClick(v: View?) {
    }
}
