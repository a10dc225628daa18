/*
 * Fragment that gives BaseFragment the dating layout; newInstance returns a new instance with no
 * arguments, and JvmStatic makes it callable from Java as a static method.
 */
package com.zalnetra.social.ui.main.dating

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment

import kotlin.jvm.JvmStatic

class DatingFragment : BaseFragment() {
    override fun layoutId(): Int = R.layout.fragment_dating

    companion object {
        @JvmStatic
        fun newInstance() = DatingFragment()
    }
}
