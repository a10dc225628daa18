/*
 * Lets a user set a new password during email recovery. It reads the pending AuthPerson's code,
 * codeId and email from RecoverPasswordViewModel and checks both password fields when Next is
 * tapped. If they pass, it sends a ChangePasswordRequest built from that data. While the request
 * runs the inputs are disabled; success opens a single-button dialog whose callback leaves the
 * screen, and errors appear as notifications.
 */
package com.zalnetra.social.ui.main.auth.email

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.ChangePasswordRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.util.DebouncingEditTextListener

import kotlinx.android.synthetic.main.fragment_recover_password_email_type.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecoverPasswordFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    private val recoverPasswordViewModel: RecoverPasswordViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<RecoverPasswordViewModel>() }
    /**
     * Starts empty and is replaced by each non-null value the view model emits; if none has
     * arrived when Next is tapped, the request carries this default's code, codeId and email.
     */
    private var authPerson: AuthPerson = AuthPerson()

    companion object {
        @JvmStatic
        fun newInstance(): RecoverPasswordFragment = RecoverPasswordFragment()
    }

    override fun layoutId() = R.layout.fragment_recover_password_email_type

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observerAuthPerson()

        // Both listeners clear both layouts, because the length error sits on the first field and
        // the mismatch error on the confirm field, and editing either may fix it.
        et_pass.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) {
            it?.let {
                hidePasswordError(ll_confirm_pass)
                hidePasswordError(ll_register_pass)
            }
        })

        et_confirm_pass.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) {
            it?.let {
                hidePasswordError(ll_register_pass)
                hidePasswordError(ll_confirm_pass)
            }
        })

        btn_next.setOnClickListener {
            // Length is counted after trimming, so "  abcdefg " trims to 7 characters and shows
            // the short-password error on the first layout.
            if (!et_pass.text.isNullOrEmpty() && et_pass.text.toString().trim().length >= 8) {
                // Both values are trimmed before comparing, so "secret12" and "secret12 " match,
                // and the trimmed value is what gets sent.
                if (et_confirm_pass.text.isNullOrEmpty() || et_confirm_pass.text.toString().trim() != et_pass.text.toString().trim()) {
                    passwordError(ll_confirm_pass, getString(R.string.password_compare_error))
                } else {
                    val changePasswordRequest = ChangePasswordRequest()
                    changePasswordRequest.code = authPerson.code
                    changePasswordRequest.codeId = authPerson.codeId
                    changePasswordRequest.email = authPerson.email
                    changePasswordRequest.password = et_confirm_pass.text.toString().trim()
                    authPerson.password = et_confirm_pass.text.toString().trim()
                    observeRecoverPassword(changePasswordRequest)
                }
            } else {
                passwordError(ll_register_pass, getString(R.string.password_length_error_short))
            }
        }
    }

    private fun observeRecoverPassword(changePasswordRequest: ChangePasswordRequest) {
        setLoading(true)
        // Each valid tap starts a new request and a new observer; statuses that are neither
        // success nor error leave the loading state on.
        recoverPasswordViewModel.forgetPasswordRequest(changePasswordRequest).observe(viewLifecycleOwner, Observer {
            if (it.fetchStatus.isOnSuccess) {
                setLoading(false)
                showDialogSingle()
            } else if (it.fetchStatus.isOnError) {
                setLoading(false)
                // Falls back to a generic retry message when the error text is null or empty.
                if (it.message.isNullOrEmpty()) {
                    notify(R.string.error_common_try_again)
                } else {
                    notify(it.message.toString())
                }
            }
        })
    }

    /**
     * Ignores which button was pressed and leaves the screen either way.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        onBackPressed()
    }

    private fun observerAuthPerson() {
        recoverPasswordViewModel.getAuthPerson().observe(viewLifecycleOwner, Observer {
            // Null emissions are skipped, so the last known person is kept.
            if (it != null) {
                authPerson = it
            }
        })
    }

    private fun showDialogSingle() {
        val optionsDialog = OptionsDialogFragment.newInstance(
            getString(R.string.password_recovered_relogin), "",
            OptionsDialogEnum.SINGLE_BUTTON, getString(R.string.positive), getString(R.string.negative)
        )
        optionsDialog.show(requireActivity().supportFragmentManager, "default_stack")
        optionsDialog.setSelector(this)
    }

    /**
     * Disables both fields and Next while a request is pending, so another tap can't start a
     * parallel request.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            showProgress()
            et_pass.isEnabled = false
            et_confirm_pass.isEnabled = false
            btn_next.isEnabled = false
        } else {
            hideProgress()
            et_pass.isEnabled = true
            et_confirm_pass.isEnabled = true
            btn_next.isEnabled = true
        }
    }

    private fun passwordError(textInputLayout: TextInputLayout, errorText: String) {
        yoYoAnimation(cv_enter_phone)
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = errorText
    }

    private fun hidePasswordError(textInputLayout: TextInputLayout) {
        textInputLayout.error = ""
        textInputLayout.isErrorEnabled = false
    }
}
