/*
 * Drives the email sign-in screen. Each debounced email edit is validated locally and, when well
 * formed, checked against the server; the outcome is kept in emailExist, which decides whether
 * Next submits or only shakes the input card. A submitted login shows progress and locks the
 * inputs until a result arrives; success opens MainActivity and closes this activity, and a 401
 * opens an error dialog. The forgot-password link stores the shared auth person with the email
 * login type before navigating.
 */
package com.zalnetra.social.ui.main.auth.email

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.LoginRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.MainActivity
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.enums.LoginType
import com.zalnetra.social.utils.util.DebouncingEditTextListener
import kotlinx.android.synthetic.main.fragment_sign_in_with_email.*
import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignInWithEmailFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    lateinit var navController: NavController
    /**
     * Reset to false on every debounced email change and set only by a successful existence check
     * whose email still matches the field.
     */
    private var emailExist = false
    private val signInViewModel: SignInWithEmailViewModel by viewModel()
    override fun layoutId() = R.layout.fragment_sign_in_with_email
    /**
     * Replaced by any non-null auth person the view model emits; the forgot-password link writes
     * the login type onto it and hands it back.
     */
    private var authPerson: AuthPerson = AuthPerson()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        observeAuthPerson()
        et_email.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) { email: String? ->
            if (email != null) {
                // Cleared before branching so an empty, invalid or still-unchecked address can
                // never reuse an earlier positive result.
                emailExist = false
                when {
                    email.isEmpty() -> hideEmailError()
                    !AppUtils.checkEmail(email) -> enterValidEmailError()
                    else -> observeCheckEmail(email)
                }
            }
        })
        et_pass.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) { password: String? ->
            if (password != null) hidePasswordError()
        })
        btn_next.setOnClickListener {
            // Checks run in order: empty email, then a trimmed password shorter than 8 characters,
            // then existence. For example, " abc1234 " trims to 7 characters and is rejected.
            if (et_email.text.isNullOrEmpty()) emptyEmailError() else {
                if (et_pass.text.toString().trim().length < 8) passwordLengthError() else {
                    if (!emailExist)
                        cv_enter_phone.yoYoAnimation()
                    else {
                        // The length check above trims, but the request carries the field text as
                        // typed.
                        val loginRequest = LoginRequest()
                        loginRequest.email = et_email.text.toString()
                        loginRequest.password = et_pass.text.toString()
                        observeLogin(loginRequest)
                    }
                }
            }
        }
        tv_forget_pass.setOnClickListener {
            authPerson.loginType = LoginType.EMAIL.type
            signInViewModel.setAuthPerson(authPerson)
            navController.navigate(R.id.action_signInWithEmailFragment_to_confirmEmailFragment)
        }
    }

    private fun observeLogin(loginRequest: LoginRequest) {
        // Inputs stay disabled until success or error, so repeated taps cannot start overlapping
        // logins.
        setLoading(true)
        signInViewModel.loginWithEmail(loginRequest).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    startActivity<MainActivity>()
                    // Finishing removes this screen from the back stack, so back from MainActivity
                    // does not return to sign-in.
                    requireActivity().finish()
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                    // Only 401 gets feedback; any other error code just ends the loading state.
                    when(it.statusCode) {
                        401 -> showAuthErrorDialog()
                    }
                }
            }
        })
    }

    private fun observeCheckEmail(email: String) {
        // Every debounced valid email starts a new check, so responses can arrive after the user
        // has typed something else.
        signInViewModel.checkEmailExist(email).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                     // A result for an email that is no longer in the field is ignored.
                     if (email != et_email.text.toString()) return@Observer
                     // Null data or a null flag leaves emailExist false and the field as it was.
                     it.data?.isExist?.let { exist ->
                        emailExist = exist
                        if (!exist) notExistEmailError() else existEmailSuccess()
                    }
                }
                it.fetchStatus.isOnError -> {
                    // Shows the server message when present, otherwise a generic retry text.
                    if(it.message.isNullOrEmpty()) notify(R.string.error_common_try_again)
                    else notify(it.message.toString())
                }
            }
        })
    }

    private fun observeAuthPerson() {
        signInViewModel.getAuthPerson().observe(viewLifecycleOwner, Observer {
            // Null emissions are skipped so authPerson keeps its last or default value.
            if (it != null) {
                authPerson = it
            }
        })
    }

    /**
     * Progress visibility and the enabled state of all four controls always change together.
     */
    private fun setLoading(isLoading: Boolean) {
        if(isLoading) {
            showProgress()
            et_email.isEnabled = false
            et_pass.isEnabled = false
            btn_next.isEnabled = false
            tv_forget_pass.isEnabled = false
        }else {
            hideProgress()
            et_email.isEnabled = true
            et_pass.isEnabled = true
            btn_next.isEnabled = true
            tv_forget_pass.isEnabled = true
        }
    }

    private fun initEmailEndIconListener() {
        // Clearing the text also triggers the debounced listener, which resets emailExist and
        // hides the error for the empty field.
        tl_email_layout.setEndIconOnClickListener { et_email.setText(""); hideEmailError() }
    }

    private fun existEmailSuccess() {
        hideEmailError()
        tl_email_layout.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_green)
        // Removes the clear action so the green check is not clickable.
        tl_email_layout.setEndIconOnClickListener(null)
    }

    private fun notExistEmailError() {
        tl_email_layout.isErrorEnabled = true
        tl_email_layout.error = getString(R.string.such_email_not_exists)
        tl_email_layout.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear_red)
        initEmailEndIconListener()
    }

    private fun enterValidEmailError() {
        tl_email_layout.isErrorEnabled = true
        // Drops any check or clear icon left over from an earlier existence result.
        tl_email_layout.endIconDrawable = null
        tl_email_layout.error = getString(R.string.invalid_email)
    }

    private fun emptyEmailError() {
        cv_enter_phone.yoYoAnimation()
        tl_email_layout.isErrorEnabled = true
        tl_email_layout.endIconDrawable = null
        tl_email_layout.error = getString(R.string.enter_email)
    }

    private fun hideEmailError() {
        // The error text is emptied before the error slot is disabled, and any end icon is
        // removed.
        tl_email_layout.error = ""
        tl_email_layout.isErrorEnabled = false
        tl_email_layout.endIconDrawable = null
    }

    private fun passwordLengthError() {
        cv_enter_phone.yoYoAnimation()
        ll_pass.isErrorEnabled = true
        ll_pass.error = getString(R.string.password_length_error_short)
    }

    private fun hidePasswordError() {
        ll_pass.error = ""
        ll_pass.isErrorEnabled = false
    }

    private fun showAuthErrorDialog() {
        val authErrorDialog = OptionsDialogFragment.newInstance(
            title = getString(R.string.login_fields_entered_incorrect),
            description = "",
            dialogType = OptionsDialogEnum.SINGLE_BUTTON,
            positiveBtnTitle = getString(R.string.positive),
            negativeBtnTitle = getString(R.string.negative))
        authErrorDialog.show(requireActivity().supportFragmentManager, "default_stack")
        // The selector is attached after show; this fragment's onClick is empty, so either answer
        // has no effect here.
        authErrorDialog.setSelector(this)
    }

    override fun onClick(isPositiveClicked: Boolean) {}

    companion object {
        @JvmStatic
        fun newInstance(): SignInWithEmailFragment = SignInWithEmailFragment()
    }

}
