/*
 * Shows the terms that must be accepted before a secret account is registered. The confirm button
 * starts disabled and is enabled only while both checkboxes are ticked; pressing it navigates to
 * the PIN registration screen. The policy text joins two string resources, colours the second part
 * with the accent colour, and opens PolicyReadActivity when the text is tapped.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton

import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.PolicyReadActivity

import kotlinx.android.synthetic.main.fragment_secret_acc_policy.*

import org.jetbrains.anko.support.v4.startActivity

class SecretAccountPolicyFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {

    private lateinit var navController: NavController

    override fun layoutId() = R.layout.fragment_secret_acc_policy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Both checkboxes share this fragment as their listener, so a change to either one
        // re-evaluates the button.
        cb_license.setOnCheckedChangeListener(this)
        cb_year_validation.setOnCheckedChangeListener(this)
        initPolicyTextView()
        // Set here because the listener runs only on a later change of a checkbox.
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            navController.navigate(R.id.action_secretAccountPolicyFragment_to_registerSecretAccountPassFragment)
        }
    }

    /**
     * Uses both boxes' current state instead of `state`; for example, ticking the license while
     * the year box is unchecked leaves the button disabled.
     */
    override fun onCheckedChanged(buttonCb: CompoundButton?, state: Boolean) {
        btn_confirm.isEnabled = cb_license.isChecked && cb_year_validation.isChecked
    }

    //region Helpers
    private fun initPolicyTextView() {
        val spannedText = "${getString(R.string.policy_first_part)} ${getString(R.string.policy_last_part)}"
        val span = SpannableString(spannedText)
        val clickableSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        val spannedWord = getString(R.string.policy_last_part)
        // The colour runs from the first occurrence of the last part to the end of the text. If
        // the first part happens to contain the same text, indexOf finds that earlier position.
        span.setSpan(clickableSpan, spannedText.indexOf(spannedWord), span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_license.text = span
        tv_license.setOnClickListener {
            startActivity<PolicyReadActivity>()
        }
    }

    private fun setLoading(isLoading: Boolean) = if (isLoading) {
        showProgress()
        btn_confirm.isEnabled = true
        cb_license.isEnabled = true
        cb_year_validation.isEnabled = true
    } else {
        hideProgress()
        btn_confirm.isEnabled = false
        cb_license.isEnabled = false
        cb_year_validation.isEnabled = false
    }
    //endregion

    companion object {
        @JvmStatic
        fun newInstance() = SecretAccountPolicyFragment()
    }
}
