/*
 * Height animation that rewrites the layout params on each frame and requests a new layout.
 */
package com.zalnetra.extraview.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/** Animates the view's height from its current height to [targetHeight] pixels. */
class ResizeAnimation(private val view: View, private val targetHeight: Int) : Animation() {
    /**
     * Read once at construction, so the view should already be laid out; an unmeasured view starts
     * from height 0.
     */
    private val startHeight = view.height

    init {
        duration = 200
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Linear in interpolated time: from 100 to 300, a time of 0.5 gives 200.
        view.layoutParams.height = (startHeight + (targetHeight - startHeight) * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds() = true
}
