package com.zalnetra.extraview.animation

import android.animation.ObjectAnimator
import android.view.View

/** Shakes the view sideways: YoYo's default, used to flag a wrong input. */
class ShakeAnimator : BaseViewAnimator() {
    override fun animators(target: View) = listOf(
        ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f)
    )
}
