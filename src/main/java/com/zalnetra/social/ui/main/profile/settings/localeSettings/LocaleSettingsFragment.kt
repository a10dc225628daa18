/*
 * Shows the locale settings screen built from its own layout and holds no state; the only behavior
 * wired here is the toolbar's navigation button.
 */
package com.zalnetra.social.ui.main.profile.settings.localeSettings

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment

class LocaleSettingsFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = LocaleSettingsFragment()
    }

    override fun layoutId() = R.layout.fragment_settings_locale

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the toolbar's navigation icon calls onBackPressed, so the toolbar arrow and back
        // handling go through the same call.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
    }
}
