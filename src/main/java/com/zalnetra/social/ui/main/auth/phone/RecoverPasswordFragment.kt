/*
 * Runs the new-password step of phone password recovery: the user types a password twice, the
 * fragment checks length and match locally, then sends a ChangePasswordRequest built from the
 * AuthPerson supplied by the view model. observeAuthPerson must run before any click so authPerson
 * carries the code, code id and phone number; until it emits, the default AuthPerson() fields are
 * sent. While the request runs, setLoading locks the form. A success shows a one-button dialog
 * whose onClick callback goes back, and an error shows a message.
 */
package com.zalnetra.social.ui.main.auth.phone

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.ChangePasswordRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.util.DebouncingEditTextListener
import kotlin.jvm.JvmStatic
import org.koin.androidx.viewmodel.ext.android.viewModel

class RecoverPasswordFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    private val recoverPasswordViewModel by viewModel<RecoverPasswordViewModel>()

    /**
     * Replaced whenever the user LiveData emits a non-null value, and updated in place with the
     * new password on a valid submit.
     */
    var authPerson = AuthPerson()

    override fun layoutId(): Int {
        return R.layout.fragment_recover_password_phone_type
    }

    companion object {
        @JvmStatic
        fun newInstance() = RecoverPasswordFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeAuthPerson()

        // Typing in either field clears both error states, so a stale length or mismatch error
        // disappears as soon as any password field is edited; null text leaves them unchanged.
        requireView().findViewById<TextInputEditText>(R.id.et_pass).addTextChangedListener(
            DebouncingEditTextListener(viewLifecycleOwner) {
                if (it != null) {
                    hidePasswordError(requireView().findViewById(R.id.ll_confirm_pass))
                    hidePasswordError(requireView().findViewById(R.id.ll_register_pass))
                }
            })

        requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass).addTextChangedListener(
            DebouncingEditTextListener(viewLifecycleOwner) {
                if (it != null) {
                    hidePasswordError(requireView().findViewById(R.id.ll_register_pass))
                    hidePasswordError(requireView().findViewById(R.id.ll_confirm_pass))
                }
            })

        requireView().findViewById<ImageButton>(R.id.btn_next).setOnClickListener {
            val et_pass = requireView().findViewById<TextInputEditText>(R.id.et_pass)
            val et_confirm_pass = requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass)

            // Both checks use trimmed text: "  abcdefgh " trims to 8 characters and passes, while
            // "abc1234" has 7 and shows the length error on ll_register_pass. The confirmation
            // must then equal the trimmed password, or ll_confirm_pass shows the compare error.
            if (!et_pass.text.isNullOrEmpty() && et_pass.text.toString().trim().length >= 8) {
                if (!et_confirm_pass.text.isNullOrEmpty() && et_confirm_pass.text.toString().trim() == et_pass.text.toString().trim()) {
                    val changePasswordRequest = ChangePasswordRequest()
                    changePasswordRequest.code = authPerson.code
                    changePasswordRequest.codeId = authPerson.codeId
                    changePasswordRequest.phoneNumber = authPerson.phoneNumber
                    // The trimmed confirmation is sent, and the check above makes it equal to the
                    // trimmed password.
                    changePasswordRequest.password = et_confirm_pass.text.toString().trim()

                    authPerson.password = et_confirm_pass.text.toString().trim()

                    observeRecoverPassword(changePasswordRequest)
                } else {
                    passwordError(
                        requireView().findViewById(R.id.ll_confirm_pass),
                        getString(R.string.password_compare_error)
                    )
                }
            } else {
                passwordError(
                    requireView().findViewById(R.id.ll_register_pass),
                    getString(R.string.password_length_error_short)
                )
            }
        }
    }

    private fun observeAuthPerson() {
        // Null emissions are skipped, so a missing user does not wipe the current authPerson.
        recoverPasswordViewModel.getAuthPerson().observe(viewLifecycleOwner, {
            if (it != null) {
                authPerson = it
            }
        })
    }

    /**
     * Each call starts a new request and attaches a new observer scoped to the view lifecycle.
     * Only success and error statuses unlock the form, so any other status keeps the inputs
     * disabled. An error with a null or empty message falls back to the generic try-again string.
     */
    fun observeRecoverPassword(changePasswordRequest: ChangePasswordRequest) {
        setLoading(true)
        recoverPasswordViewModel.forgetPasswordRequest(changePasswordRequest).observe(viewLifecycleOwner, {
            if (it.fetchStatus.isOnSuccess) {
                setLoading(false)
                showDialogSingle()
            } else if (it.fetchStatus.isOnError) {
                setLoading(false)
                if (it.message.isNullOrEmpty())
                    notify(R.string.error_common_try_again)
                else
                    notify(it.message.toString())
            }
        })
    }

    private fun showDialogSingle() {
        val fragment = OptionsDialogFragment.newInstance(
            getString(R.string.password_recovered_relogin),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        // The selector is set right after show, so this fragment's onClick receives the dialog's
        // button result.
        fragment.show(requireActivity().supportFragmentManager, "default_stack")
        fragment.setSelector(this)
    }

    /**
     * Switches the progress indicator and the enabled state of both fields and the next button
     * together, which blocks edits and a second submit while a request is in flight.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            requireView().findViewById<TextInputEditText>(R.id.et_pass).isEnabled = false
            requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass).isEnabled = false
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = false
        } else {
            hideProgress()
            requireView().findViewById<TextInputEditText>(R.id.et_pass).isEnabled = true
            requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass).isEnabled = true
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = true
        }
    }

    /**
     * Shakes the cv_enter_phone card, then turns on error mode for the given layout before setting
     * its text.
     */
    fun passwordError(textInputLayout: TextInputLayout, errorText: String) {
        val validationCardView = requireView().findViewById<CardView>(R.id.cv_enter_phone)
        yoYoAnimation(validationCardView)
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = errorText
    }

    private fun hidePasswordError(textInputLayout: TextInputLayout) {
        textInputLayout.error = ""
        textInputLayout.isErrorEnabled = false
    }

    /**
     * Either button goes back, because isPositiveClicked is ignored.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        onBackPressed()
    }
}
