/*
 * Shows a profile options bottom sheet whose rows each pass a navigation action id to the caller's
 * selector and then close the sheet. The fragment never navigates by itself; the receiver decides
 * what to do with the id.
 */
package com.zalnetra.social.ui.secondary.dialogs

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseBottomSheetDialogFragment

class ProfileOptionsDialogFragment : BaseBottomSheetDialogFragment() {

    private var onProfileOptionsSelector: OptionsDialogSelector? = null

    companion object {
        @JvmStatic
        fun newInstance() =
            ProfileOptionsDialogFragment()
    }

    fun setOnProfileOptionsSelector(onProfileOptionsSelector: OptionsDialogSelector) {
        this.onProfileOptionsSelector = onProfileOptionsSelector
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The selector is called before dismiss; with no selector set a tap only closes the sheet,
        // and closing it any other way reports nothing.
        requireView().findViewById<LinearLayout>(R.id.ll_settings)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onProfileOptionsSelector?.onClick(R.id.action_navigation_profile_to_settingsFragment)
                    dismiss()
                }
            })
        requireView().findViewById<LinearLayout>(R.id.ll_likes)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onProfileOptionsSelector?.onClick(R.id.action_navigation_profile_to_likePostsFragment)
                    dismiss()
                }
            })

    }

    /**
     * Receives the navigation action resource id of the tapped row, either the settings action or
     * the liked-posts action.
     */
    interface OptionsDialogSelector {
        fun onClick(navigationAction:Int)
    }

    override fun layoutId() = R.layout.bottom_sheet_profile_settings

}
