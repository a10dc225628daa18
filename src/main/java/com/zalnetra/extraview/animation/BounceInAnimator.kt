package com.zalnetra.extraview.animation

import android.animation.ObjectAnimator
import android.view.View

/** Grows the view from nothing with an overshoot and fades it in. */
class BounceInAnimator : BaseViewAnimator() {
    override fun animators(target: View) = listOf(
        ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f, 1f, 1f),
        ObjectAnimator.ofFloat(target, View.SCALE_X, 0.3f, 1.05f, 0.9f, 1f),
        ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.3f, 1.05f, 0.9f, 1f)
    )
}
