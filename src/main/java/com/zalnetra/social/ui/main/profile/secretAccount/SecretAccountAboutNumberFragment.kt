/*
 * Shows a static explanation screen where the toolbar navigation icon and the confirm button both
 * simply go back. It hides the bottom bar once the view is created and shows it again when the
 * fragment is destroyed.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment

class SecretAccountAboutNumberFragment : BaseFragment() {

    override fun layoutId(): Int = R.layout.fragment_about_social_number

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bottomBarVisibility(false)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * This undoes the hiding done in onViewCreated; without it the bottom bar would stay hidden
     * after this screen closes.
     */
    override fun onDestroy() {
        bottomBarVisibility(true)
        super.onDestroy()
    }

    companion object {
        fun newInstance(): SecretAccountAboutNumberFragment = SecretAccountAboutNumberFragment()
    }
}
