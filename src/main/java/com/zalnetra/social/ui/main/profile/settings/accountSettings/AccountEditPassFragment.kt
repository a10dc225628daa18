/*
 * Implements a password change screen and a forgotten-password entry point. The next button checks
 * the three password fields locally and, if they pass, sends an UpdatePasswordRequest through the
 * view model. Success clears the fields and opens a confirmation dialog; any button in that dialog
 * leaves the screen. The forgot button reads the profile cached in fullProfile, which only the
 * local-profile observer fills. It then asks for a code by phone or email, or lets the user choose
 * when both exist, and moves to the matching verification screen once sending succeeds.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.requests.UpdatePasswordRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.ui.secondary.dialogs.VerifyChooseDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.VerifyChooseDialogFragment
import com.zalnetra.social.utils.enums.LoginType
import com.zalnetra.social.utils.enums.PhoneVerificationType
import com.zalnetra.social.utils.util.DebouncingEditTextListener
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the callback target for both dialogs it shows, so the two onClick overloads are told
 * apart only by their parameter types.
 */
class AccountEditPassFragment : BaseFragment(),
    VerifyChooseDialogFragment.OptionsDialogSelector,
    OptionsDialogFragment.OptionsDialogSelector {

    /**
     * Resolved lazily through Koin on first access, so the view model is shared with nothing else
     * in this file.
     */
    private val accountEditPassViewModel: AccountEditPassViewModel by viewModel()
    private lateinit var navController: NavController
    /**
     * Starts as a default ProfileFull and is replaced on each non-null local emission; while its
     * profile is null the forgot button and the channel dialog callbacks do nothing.
     */
    private var fullProfile = ProfileFull()

    companion object {
        @JvmStatic
        fun newInstance(): AccountEditPassFragment {
            return AccountEditPassFragment()
        }
    }

    override fun layoutId(): Int = R.layout.fragment_account_edt_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned here because observeCheckCode navigates through this lateinit field.
        navController = findNavController()

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.btn_forget_pass).setOnClickListener {
            // Channel choice example: phone and email both non-empty shows the chooser dialog;
            // only a phone sends by phone; otherwise email is used, even when it is also empty.
            fullProfile.profile?.run {

                val phone = this.user?.phoneNumber
                val email = this.email

                // With both phone and email known, the user picks the recovery channel
                if (phone.isNullOrEmpty().not() && email.isNullOrEmpty().not()) {
                    showDialog()
                } else if (phone.isNullOrEmpty().not()) {
                    val sendCodeRequest = SendCodeRequest()
                    sendCodeRequest.receiver = this.user?.phoneNumber
                    sendCodeRequest.type = LoginType.PHONE.type

                    observeCheckCode(sendCodeRequest, PhoneVerificationType.PHONE_IN_PROFILE_RECOVER)
                } else {
                    val sendCodeRequest = SendCodeRequest()
                    sendCodeRequest.receiver = this.email
                    sendCodeRequest.type = LoginType.EMAIL.type

                    observeCheckCode(sendCodeRequest, PhoneVerificationType.EMAIL_IN_PROFILE_RECOVER)
                }
            }
        }

        // Each field listener clears its own layout's error only once the debounced text is
        // non-empty, so emptying a field leaves an earlier error visible.
        requireView().findViewById<TextInputEditText>(R.id.et_current_pass)
            .addTextChangedListener(DebouncingEditTextListener(this.viewLifecycleOwner) {
                if (it.isNullOrEmpty().not()) {
                    hideInputError(requireView().findViewById(R.id.tl_cur_pass_layout))
                }
            })

        requireView().findViewById<TextInputEditText>(R.id.et_new_pass)
            .addTextChangedListener(DebouncingEditTextListener(this.viewLifecycleOwner) {
                if (it.isNullOrEmpty().not()) {
                    hideInputError(requireView().findViewById(R.id.tl_new_pass_layout))
                }
            })

        requireView().findViewById<TextInputEditText>(R.id.et_new_pass_rpt)
            .addTextChangedListener(DebouncingEditTextListener(this.viewLifecycleOwner) {
                if (it.isNullOrEmpty().not()) {
                    hideInputError(requireView().findViewById(R.id.tl_news_pass_rpt_layout))
                }
            })

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Checks run in order and stop at the first failure. For example, a 7-character
            // current password such as abc1234 marks only the current field, whatever the new
            // fields hold. The !! assumes the edit text never returns null text.
            if (requireView().findViewById<TextInputEditText>(R.id.et_current_pass).text!!.length < 8) {
                inputError(
                    requireView().findViewById(R.id.tl_cur_pass_layout),
                    getString(R.string.password_length_error)
                )
            } else if (requireView().findViewById<TextInputEditText>(R.id.et_new_pass).text!!.length < 8) {
                inputError(
                    requireView().findViewById(R.id.tl_new_pass_layout),
                    getString(R.string.password_length_error)
                )
            } else if (requireView().findViewById<TextInputEditText>(R.id.et_new_pass).text.toString() !=
                      requireView().findViewById<TextInputEditText>(R.id.et_new_pass_rpt).text.toString()
            ) {
                inputError(
                    requireView().findViewById(R.id.tl_new_pass_layout),
                    getString(R.string.password_compare_error)
                )
                inputError(
                    requireView().findViewById(R.id.tl_news_pass_rpt_layout),
                    getString(R.string.password_compare_error)
                )
            } else {
                val passwordUpdateRequest = UpdatePasswordRequest()
                passwordUpdateRequest.oldPassword =
                    requireView().findViewById<TextInputEditText>(R.id.et_current_pass)
                        .text.toString()
                // Taken from the repeat field, which at this point is equal to the new password
                // field.
                passwordUpdateRequest.password =
                    requireView().findViewById<TextInputEditText>(R.id.et_new_pass_rpt).text.toString()
                observeUpdatePassword(passwordUpdateRequest)
            }
        }

        // Called last, so the text and click listeners above exist before the profile arrives; a
        // forgot click before the first emission sees the default profile.
        observeGetFullProfileLocally()
    }

    /**
     * Receives the chooser dialog's result and builds the same phone or email request as the
     * forgot button does; CANCEL sends nothing.
     */
    override fun onClick(verifyType: VerifyChooseDialogEnum) {
        when (verifyType) {
            VerifyChooseDialogEnum.PHONE -> {
                fullProfile.profile?.run {
                    val sendCodeRequest = SendCodeRequest()
                    sendCodeRequest.receiver = this.user?.phoneNumber
                    sendCodeRequest.type = LoginType.PHONE.type

                    observeCheckCode(sendCodeRequest, PhoneVerificationType.PHONE_IN_PROFILE_RECOVER)
                }
            }
            VerifyChooseDialogEnum.EMAIL -> {
                fullProfile.profile?.run {
                    val sendCodeRequest = SendCodeRequest()
                    sendCodeRequest.receiver = this.email
                    sendCodeRequest.type = LoginType.EMAIL.type

                    observeCheckCode(sendCodeRequest, PhoneVerificationType.EMAIL_IN_PROFILE_RECOVER)
                }
            }
            VerifyChooseDialogEnum.CANCEL -> {}
        }
    }

    /**
     * Ignores which button was pressed: after a successful update, either choice closes this
     * screen.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        onBackPressed()
    }

    private fun observeUpdatePassword(updatePasswordRequest: UpdatePasswordRequest) {
        // Progress is shown before the request, and every status branch below hides it, including
        // statuses that are neither success nor error.
        setLoading(true)

        accountEditPassViewModel.updateProfilePassword(updatePasswordRequest)
            .observe(viewLifecycleOwner) {
                when {
                    // Only success clears the fields and shows the dialog; on error the typed
                    // passwords stay so the user can correct them.
                    it.fetchStatus.isOnSuccess() -> {
                        setLoading(false)
                        resetPasswords()
                        showDialogSingle()
                    }
                    it.fetchStatus.isOnError() -> {
                        setLoading(false)
                    }
                    else -> {
                        setLoading(false)
                    }
                }
            }
    }

    private fun observeGetFullProfileLocally() {
        accountEditPassViewModel.getProfileFullLocally().observe(viewLifecycleOwner) {
            // Null emissions are skipped, so fullProfile keeps its last known value rather than
            // being reset.
            it?.run {
                fullProfile = it
            }
        }
    }

    private fun observeCheckCode(
        sendCodeRequest: SendCodeRequest,
        verificationType: PhoneVerificationType
    ) {
        accountEditPassViewModel.observerSendCode(sendCodeRequest).observe(viewLifecycleOwner) {
            // Runs on each emission, so every status is shown and then hidden again in the same
            // callback by the branches below.
            setLoading(true)

            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)

                    // Only the two recovery types navigate; any other verification type passed in
                    // hides progress but stays on this screen.
                    when {
                        verificationType == PhoneVerificationType.EMAIL_IN_PROFILE_RECOVER -> {
                            navController.navigate(R.id.action_accountEdtPasswordFragment_to_recoverInProfileEmailVerificationFragment)
                        }
                        verificationType == PhoneVerificationType.PHONE_IN_PROFILE_RECOVER -> {
                            navController.navigate(R.id.action_accountEdtPasswordFragment_to_recoverInProfilePhoneVerificationFragment)
                        }
                    }
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                }
                else -> {
                    setLoading(false)
                }
            }
        }
    }

    private fun showDialog() {
        val dialog =
            VerifyChooseDialogFragment.newInstance(
                "How do you want to recover your password?", ""
            )
        // The dialog is shown on the activity's fragment manager before this fragment is
        // registered as its selector.
        dialog.show(requireActivity().supportFragmentManager, dialog.tag)
        dialog.setSelector(this)
    }

    private fun showDialogSingle() {
        // Built with SINGLE_BUTTON, so although both positive and negative labels are passed, the
        // selector callback above handles either answer the same way.
        val dialog = OptionsDialogFragment.newInstance(
            getString(R.string.profile_data_updated_title),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        dialog.show(requireActivity().supportFragmentManager, dialog.tag)
        dialog.setSelector(this)
    }

    private fun setLoading(isLoading: Boolean) {
        when (isLoading) {
            true -> showProgress()
            else -> hideProgress()
        }
    }

    /**
     * Enables the error state, sets the message and plays the shake animation on the layout.
     */
    private fun inputError(textLayout: TextInputLayout, textError: String) {
        textLayout.isErrorEnabled = true
        textLayout.error = textError
        yoYoAnimation(textLayout)
    }

    /**
     * Disables the error state and clears the message, undoing inputError without animation.
     */
    private fun hideInputError(textLayout: TextInputLayout) {
        textLayout.isErrorEnabled = false
        textLayout.error = ""
    }

    /**
     * Setting empty text fires the debounced listeners, but their non-empty check means no error
     * state changes here.
     */
    private fun resetPasswords() {
        requireView().findViewById<TextInputEditText>(R.id.et_new_pass_rpt).setText("")
        requireView().findViewById<TextInputEditText>(R.id.et_new_pass).setText("")
        requireView().findViewById<TextInputEditText>(R.id.et_current_pass).setText("")
    }
}
