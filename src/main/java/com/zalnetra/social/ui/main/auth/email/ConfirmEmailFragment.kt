package com.zalnetra.social.ui.main.auth.email

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.util.DebouncingEditTextListener
import kotlinx.android.synthetic.main.fragment_confirm_email.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Confirm email fragment
 *
 */
class ConfirmEmailFragment : BaseFragment() {

    companion object {
        /**
         * Factory method to create a new instance of this fragment.
         *
         * @return A new instance of fragment ConfirmEmailFragment.
         */
        @JvmStatic
        fun newInstance() = ConfirmEmailFragment()
    }

    private val confirmEmailViewModel: ConfirmEmailViewModel by viewModel()

    lateinit var navController: NavController

    /**
     * Replaced by the shared value in observeAuthPerson. This default matters only until a
     * non-null person is emitted.
     */
    private var authPerson = AuthPerson()

    // whether a user with the entered email exists
    private var emailExist = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)

        /*
        ***** toolbar handling *****
         */
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener(){
            onBackPressed()
        }

        /*
        ***** observe authdata *****
         */
        observeAuthPerson()

        /*
        ***** email input handling *****
         */
        et_email.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) { newText ->
            newText?.let {
                // Any edit invalidates the result of an earlier lookup.
                emailExist = false
                // Empty text clears errors without a lookup, and malformed addresses are rejected
                // locally, so checkEmail runs only on well-formed input.
                if (newText.isEmpty()) {
                    hideEmailError()
                } else if (!AppUtils.checkEmail(newText)) {
                    enterValidEmailError()
                } else {
                    // observe with api call
                    observeCheckEmail(newText)
                }
            }
        })

        /*
        ***** button handling *****
         */
        btn_next.setOnClickListener {

            // The empty check must come first, because emailExist keeps its value from an earlier
            // lookup after the field is cleared.
            when {
                et_email.text.isNullOrEmpty() -> {
                    // empty input
                    emptyEmailError()
                }
                !emailExist -> {
                    // not exist email
                    cv_enter_phone.yoYoAnimation()
                }
                // The code is sent and the email stored only after a lookup has reported that the
                // address exists.
                emailExist -> {
                    // exist email
                    val sendCodeRequest = SendCodeRequest()
                    // The same trimmed text is used as receiver and as the stored email, so the
                    // two always match.
                    sendCodeRequest.receiver = et_email.text.toString().trim()
                    // The code type follows the login type carried by the shared AuthPerson.
                    sendCodeRequest.type = authPerson.loginType

                    authPerson.email = et_email.text.toString().trim()

                    // The updated person is published before the request, so it is already set
                    // when navigation happens on success.
                    confirmEmailViewModel.setAuthPerson(authPerson)

                    observeSendCode(sendCodeRequest)
                }
            }

        }

    }

    override fun layoutId(): Int {
        // inflate fragment_confirm_email layout
        return R.layout.fragment_confirm_email
    }

    // observe check email api
    // is there a user with this email
    private fun observeCheckEmail(email: String) {
        // Each debounced change starts a new request with its own observer. A response for an
        // email that is no longer in the field is ignored.
        confirmEmailViewModel.checkEmail(email)
            .observe(viewLifecycleOwner, Observer {resource ->

                if (resource.fetchStatus.isOnSuccess()){
                    if (email != et_email.text.toString()) return@Observer
                    // on success
                    resource.data?.isExist?.let {

                        // A null isExist leaves both the flag and the field state unchanged.
                        emailExist = it

                        if (!it){
                            notExistEmailError()
                        }else {
                            existEmailSuccess()
                        }
                    }
                } else if (resource.fetchStatus.isOnError()) {
                    // on error
                    if (resource.message.isNullOrEmpty()) {
                        // Falls back to a generic message when the error carries none.
                        notify(R.string.error_common_try_again)
                    } else {
                        notify(resource.message.toString())
                    }
                }

            })
    }

    // observe send code api
    private fun observeSendCode(sendCodeRequest: SendCodeRequest) {
        confirmEmailViewModel.sendCode(sendCodeRequest)
            .observe(viewLifecycleOwner, Observer {resource ->

                resource?.let {

                    if (it.fetchStatus.isOnSuccess()){
                        // Navigation happens only on success. On error the user stays here and
                        // sees a message.
                        navController.navigate(R.id.action_confirmEmailFragment_to_recoverInAuthEmailVerificationFragment)
                    } else if (it.fetchStatus.isOnError()) {
                        if (it.message.isNullOrEmpty()) {
                            notify(R.string.error_common_try_again)
                        } else {
                            notify(it.message.toString())
                        }
                    }
                }
            })
    }

    // observe auth person
    private fun observeAuthPerson() {
        confirmEmailViewModel.getAuthPerson().observe(viewLifecycleOwner, Observer {
            it?.let {
                // Null emissions are ignored, so the previous person is kept.
                authPerson = it
            }
        })
    }

    // initialize end icon of email edit text
    // when user click, clear email edit text content and hide email error text
    // this function invoke only when end icon clear
    private fun initEmailEndIconListener() {
        tl_email_layout.setEndIconOnClickListener {
            et_email.setText("")
            hideEmailError()
        }
    }

    // show success icon and remove end icon listener when email exists
    private fun existEmailSuccess() {
        hideEmailError()
        tl_email_layout.setEndIconDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_green))
        // The listener is removed so tapping the green check does not wipe a confirmed email.
        tl_email_layout.setEndIconOnClickListener(null)
    }

    private fun notExistEmailError() {
        tl_email_layout.isErrorEnabled = true
        tl_email_layout.error = getString(R.string.such_email_not_exists)
        tl_email_layout.endIconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear_red)
        // The red icon acts as a clear button: tapping it empties the field and hides the error.
        initEmailEndIconListener()
    }

    private fun enterValidEmailError() {
        tl_email_layout.isErrorEnabled = true
        tl_email_layout.error = getString(R.string.invalid_email)
    }

    private fun emptyEmailError() {
        cv_enter_phone.yoYoAnimation()
        tl_email_layout.isErrorEnabled = true
        tl_email_layout.error = getString(R.string.enter_email)
    }

    private fun hideEmailError() {
        tl_email_layout.error = ""
        tl_email_layout.isErrorEnabled = false
        // This also drops the end icon, so a check or clear icon from an earlier lookup
        // disappears.
        tl_email_layout.endIconDrawable = null
    }

}
