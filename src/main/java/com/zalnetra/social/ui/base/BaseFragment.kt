/*
 * Provides a base for screen fragments that inflate the layout from layoutId() and reach into the
 * host activity for shared UI. Back presses, the progress indicator with id progress and the
 * bottom bar with id mainBottomBar are routed through whichever of MainActivity or BaseActivity
 * hosts the fragment, and calls do nothing for other hosts. It also offers toast, permission and
 * YoYo animation helpers. isAlreadyDataLoaded lives as long as the fragment instance, so a
 * subclass can skip reloading when its view is recreated.
 */
package com.zalnetra.social.ui.base

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnetra.extraview.animation.BounceInAnimator
import com.zalnetra.extraview.animation.SlideInUpAnimator
import com.zalnetra.extraview.animation.YoYo
import com.zalnetra.social.R
import com.zalnetra.social.ui.main.MainActivity
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.ViewUtils

abstract class BaseFragment : Fragment() {
    val BACK_STACK = "default_stack"
    /**
     * A plain flag that this class never reads; subclasses set and check it themselves.
     */
    var isAlreadyDataLoaded: Boolean = false
        get() = field
        set(isAlreadyDataLoaded) {
            field = isAlreadyDataLoaded
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId(), container, false)
    }

    abstract fun layoutId(): Int

    open fun onBackPressed() {
        // MainActivity is tested first, so a host that matches both types takes that branch; any
        // other host ignores the call.
        if (activity is MainActivity) (activity as MainActivity).onBackPressed()
        else if (activity is BaseActivity) (activity as BaseActivity).onBackPressed()
    }

    internal fun showProgress() {
        progressStatus(View.VISIBLE)
    }

    internal fun hideProgress() {
        progressStatus(View.GONE)
    }

    /**
     * The delayed Fade transition must start before the visibility changes so the change is
     * animated over 1500 ms; both branches require the host layout to contain R.id.progress,
     * otherwise the cast of a missing view fails.
     */
    private fun progressStatus(viewStatus: Int) {
        if (activity is BaseActivity) {
            val transitionSet: Fade = Fade()
            transitionSet.duration = 1500L
            transitionSet.addTarget((activity as BaseActivity).findViewById(R.id.progress) as View)
            TransitionManager.beginDelayedTransition(activity!!.findViewById<ViewGroup>(android.R.id.content), transitionSet)

            val progressView = (activity as BaseActivity).findViewById<ProgressBar>(R.id.progress)

            progressView.visibility = viewStatus
        } else if (activity is MainActivity) {
            val transitionSet: Fade = Fade()
            transitionSet.duration = 1500L
            transitionSet.addTarget((activity as MainActivity).findViewById(R.id.progress) as View)
            TransitionManager.beginDelayedTransition(activity!!.findViewById<ViewGroup>(android.R.id.content), transitionSet)

            val progressView = (activity as MainActivity).findViewById<ProgressBar>(R.id.progress)

            progressView.visibility = viewStatus
        }
    }

    /**
     * Reports false for any host other than MainActivity, without checking the bar itself.
     */
    internal fun isBottomBarVisible(): Boolean {
        if (activity is MainActivity) {
            return (activity as MainActivity).findViewById<BottomNavigationView>(R.id.mainBottomBar).visibility == View.VISIBLE
        } else {
            return false
        }
    }

    /**
     * Expands or collapses mainBottomBar through ViewUtils; hosts other than MainActivity are left
     * unchanged.
     */
    internal fun bottomBarVisibility(isVisible: Boolean) {
        if (activity is MainActivity) {
            if (isVisible) ViewUtils.expand((activity as MainActivity).findViewById(R.id.mainBottomBar))
            else ViewUtils.collapse((activity as MainActivity).findViewById(R.id.mainBottomBar))
        }
    }

    internal fun notify(message: Int) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    internal fun notify(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides the progress indicator and keyboard before teardown so a spinner or keyboard opened by
     * this fragment does not stay on screen afterwards.
     */
    override fun onDestroy() {
        hideProgress()
        AppUtils.hideKeyBoard(requireActivity())
        super.onDestroy()
    }

    /**
     * True only when all listed permissions are granted; with no arguments it returns true.
     */
    internal fun hasPermission(vararg permissions: String): Boolean {
        return permissions.none {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                it
            ) != PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Requests just the missing permissions under code 10002; results come back to this fragment's
     * onRequestPermissionsResult, and nothing is requested when all are already granted.
     */
    fun request(vararg permissions: String) {
        val requestPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions.add(permission)
            }
        }
        if (requestPermissions.size > 0) {
            requestPermissions(
                requestPermissions.toTypedArray<String>(),
                10002
            )
        }
    }

    /**
     * Focuses the view, then plays the default YoYo animation after a 200 ms delay for 800 ms.
     */
    internal fun yoYoAnimation(view: View) {
        view.requestFocus()
        YoYo.with()
            .delay(200L)
            .duration(800L)
            .playOn(view)
    }

    internal fun bounceInAnimation(view: View) {
        view.requestFocus()
        YoYo.with(BounceInAnimator())
            .delay(0L)
            .duration(600L)
            .playOn(view)
    }

    /**
     * The extension and the member taking a View compile to the same JVM signature, so JvmName
     * gives each wrapper a distinct name.
     */
    @JvmName("yoYoAnimationOfView")
    internal fun View.yoYoAnimation() = yoYoAnimation(this)

    @JvmName("bounceInAnimationOfView")
    internal fun View.bounceInAnimation() = bounceInAnimation(this)

    /**
     * Plays the same BounceInAnimator with the same 600 ms timing as bounceInAnimation.
     */
    internal fun bounceOutAnimation(view: View) {
        view.requestFocus()
        YoYo.with(BounceInAnimator())
            .delay(0L)
            .duration(600L)
            .playOn(view)
    }

    /**
     * Slides the view up over 300 ms with no delay, after giving it focus.
     */
    internal fun slideInUpAnimation(view: View) {
        view.requestFocus()
        YoYo.with(SlideInUpAnimator())
            .delay(0L)
            .duration(300L)
            .playOn(view)
    }
}
