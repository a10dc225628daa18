/*
 * A dialog that shows a secret phone number with a plus sign in front and offers two exits. The
 * about link passes a navigation action id to the host through the selector and then dismisses,
 * while the confirm button goes back. The number has to be given through newInstance, and the
 * selector through setSelector before the about link is tapped.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseDialogFragment

class SecretAccountNumberNotifyFragment : BaseDialogFragment() {

    /**
     * Nullable, so tapping about with no selector set still dismisses but notifies no one.
     */
    private var onButtonClickSelector: OptionsNumberNotifySelector? = null
    /**
     * Held in a plain field instead of the arguments Bundle, so a dialog the system recreates
     * starts again with an empty number.
     */
    private var secretPhoneNumber: String = ""
    /**
     * A fixed action id that is handed to onAboutClicked; nothing in this class changes it.
     */
    private var navigationAction: Int = R.id.action_navigation_profile_to_secretAccountAboutFragment

    override fun layoutId(): Int = R.layout.fragment_secret_acc_number

    fun setSelector(onButtonClickSelector: OptionsNumberNotifySelector) {
        this.onButtonClickSelector = onButtonClickSelector
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_phone_number).text = "+$secretPhoneNumber"
        requireView().findViewById<TextView>(R.id.tv_about).setOnClickListener {
            onButtonClickSelector?.onAboutClicked(navigationAction)
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            onBackPressed()
        }
    }

    interface OptionsNumberNotifySelector {
        fun onAboutClicked(navigationAction: Int)
    }

    companion object {
        @JvmStatic
        fun newInstance(secretPhoneNumber: String): SecretAccountNumberNotifyFragment =
            SecretAccountNumberNotifyFragment().apply {
                this.secretPhoneNumber = secretPhoneNumber
            }
    }
}
