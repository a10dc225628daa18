package com.zalnetra.extraview.animation

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

/** Slides the view up into place from below its parent's bottom, fading it in. */
class SlideInUpAnimator : BaseViewAnimator() {
    override fun animators(target: View) = listOf(
        ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f),
        ObjectAnimator.ofFloat(
            target, View.TRANSLATION_Y,
            ((target.parent as? ViewGroup)?.height ?: target.height) - target.top.toFloat(), 0f
        )
    )
}
