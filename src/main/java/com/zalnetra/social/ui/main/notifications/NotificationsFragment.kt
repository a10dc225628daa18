/*
 * Declares a fragment whose only behavior is to supply the notifications layout to the shared base
 * fragment, which inflates it.
 */
package com.zalnetra.social.ui.main.notifications

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment

import kotlin.jvm.JvmStatic

class NotificationsFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = NotificationsFragment()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_notifications
    }
}
