/*
 * Fluent builder that turns a BaseViewAnimator into a fresh AnimatorSet on each playOn call. The
 * stored delay and duration (0 ms and 1000 ms by default) are applied to the set before it starts.
 */
package com.zalnetra.extraview.animation

import android.animation.Animator
import android.view.View

/**
 * Plays a view animation: `YoYo.with(animator).delay(ms).duration(ms).playOn(view)`.
 * `with()` without an animator shakes the view.
 */
class YoYo private constructor(private val animator: BaseViewAnimator) {
    private var delay = 0L
    private var duration = 1000L

    fun delay(delay: Long) = apply { this.delay = delay }

    fun duration(duration: Long) = apply { this.duration = duration }

    fun playOn(target: View): Animator = animator.prepare(target).apply {
        startDelay = delay
        // The set's duration overrides every child animator's own duration.
        duration = this@YoYo.duration
        start()
    }

    companion object {
        @JvmStatic
        fun with(): YoYo = YoYo(ShakeAnimator())

        @JvmStatic
        fun with(animator: BaseViewAnimator): YoYo = YoYo(animator)
    }
}
