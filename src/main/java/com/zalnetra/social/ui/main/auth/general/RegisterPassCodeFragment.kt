/*
 * Shows the fragment_register_pin layout through BaseFragment and has no behavior of its own.
 */
package com.zalnetra.social.ui.main.auth.general

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment

class RegisterPassCodeFragment : BaseFragment() {


    override fun layoutId(): Int = R.layout.fragment_register_pin

    companion object {
        @JvmStatic
        fun newInstance() = RegisterPassCodeFragment()
    }

}
