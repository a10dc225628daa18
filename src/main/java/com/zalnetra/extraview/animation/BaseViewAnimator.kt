package com.zalnetra.extraview.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View

/** An animation YoYo can play: the animators that move a target view. */
abstract class BaseViewAnimator {
    abstract fun animators(target: View): List<Animator>

    fun prepare(target: View): AnimatorSet = AnimatorSet().apply { playTogether(animators(target)) }
}
