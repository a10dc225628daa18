/*
 * Handles a double tap on an image post: it shows and bounces the like overlay, then in a delayed
 * block hides the overlay and marks the fragment's newsPost as liked. It works only through the
 * fragment's view and its newsPost, so the fragment must still have a view when a tap arrives, as
 * requireView throws otherwise. Single taps do nothing.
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

class ImageViewPostDoubleClickListener(
    private val fragment: InterestsProfilePostDetailFragment
) : OnDoubleClickListener() {

    override fun onSingleClick(v: View) {

    }

    override fun onDoubleClick(v: View) {
        fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_image_like_anim).visibility =
            View.VISIBLE
        fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_image_like_anim)
            .requestFocus()
        YoYo.with(BounceInAnimator())
            .delay(0)
            .duration(600)
            .playOn(fragment.requireView().findViewById(R.id.iv_image_like_anim))
        CoroutineScope(Dispatchers.Main).launch {
            RunOnUiThread(fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_image_like_anim).context)
                .safelyWithDelay(
                    {
                        fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_image_like_anim).visibility =
                            View.GONE
                        // The count rises only on the first like, so repeated double taps leave it
                        // unchanged: likes 10 and not liked becomes 11, and a second double tap
                        // keeps 11.
                        if (!fragment.newsPost.isLikedByUser) {
                            fragment.newsPost.likes++
                        }
                        fragment.newsPost.isLikedByUser = true
                        fragment.requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)
                            ?.isChecked = true
                        // The label shows the count in the compressed form produced by
                        // AppUtils.compressCounts.
                        fragment.requireView().findViewById<AppCompatCheckBox>(R.id.cb_detail_like)
                            ?.text = AppUtils.compressCounts(fragment.newsPost.likes)
                    },
                    600
                )
        }
    }
}
