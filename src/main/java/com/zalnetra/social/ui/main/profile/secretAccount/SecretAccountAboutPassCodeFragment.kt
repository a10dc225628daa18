/*
 * Shows a static passcode explanation screen where both the toolbar navigation icon and the
 * confirm button return to the previous screen. Unlike the number screen beside it, it never
 * changes bottom bar visibility.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment

class SecretAccountAboutPassCodeFragment : BaseFragment() {

    override fun layoutId(): Int = R.layout.fragment_about_passcode

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            onBackPressed()
        }
    }

    companion object {
        /**
         * Takes no arguments, so the screen's content comes only from its layout.
         */
        fun newInstance(): SecretAccountAboutPassCodeFragment = SecretAccountAboutPassCodeFragment()
    }
}
