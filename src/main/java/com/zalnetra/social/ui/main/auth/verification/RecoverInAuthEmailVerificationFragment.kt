/*
 * Runs the screen where a user enters an emailed verification code to recover a password. It reads
 * the shared AuthPerson from the view model and shows its email. Next sends a CheckCodeRequest,
 * and a matched code stores codeId and code back through the view model before navigating to the
 * email password reset screen. A two-minute countdown locks the resend label; when it ends, the
 * label becomes clickable and sends a SendCodeRequest, which restarts the countdown on success.
 * setLoading disables input while either request runs.
 */
package com.zalnetra.social.ui.main.auth.verification

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.zalnetra.extraview.pinCodeView.PinCodeView
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_verification_recover_in_auth_with_email.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class RecoverInAuthEmailVerificationFragment : BaseFragment() {
    private lateinit var navController: NavController
    private val recoverInAuthVerificationViewModel: RecoverInAuthEmailVerificationViewModel by viewModel()
    private var resendCodeCountDownTimer: CountDownTimer? = null
    /**
     * Starts as a default object and is replaced by each non-null value from observeAuthPerson;
     * the requests built below read its email and loginType at click time.
     */
    private var authPerson = AuthPerson()
    private var profileFull = ProfileFull()

    companion object {
        @JvmStatic
        fun newInstance() = RecoverInAuthEmailVerificationFragment()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_verification_recover_in_auth_with_email
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before any check-code result arrives, because the success branch navigates
        // with it.
        navController = Navigation.findNavController(view)
        requireView().toolbar.setNavigationIcon(R.drawable.ic_back)
        requireView().toolbar.setNavigationOnClickListener { onBackPressed() }
        // Fills the labels from the default AuthPerson until the observed one arrives, which calls
        // initViews again.
        initViews()
        observeAuthPerson()
        requireView().btn_next.setOnClickListener {
            // A pin that is empty or shorter than PinCodeView.PIN_LENGTH is rejected here and
            // never reaches the server.
            if (requireView().et_pin.text.isNullOrEmpty() || requireView().et_pin.length() < PinCodeView.PIN_LENGTH) {
                notify(R.string.enter_verification_code)
            } else {
                val checkCodeRequest = CheckCodeRequest().apply {
                    receiver = authPerson.email
                    code = requireView().et_pin.text.toString().trim()
                }
                observeCheckCode(checkCodeRequest)
            }
        }
        // The remaining-time label doubles as the resend control; the countdown decides when it
        // accepts clicks.
        requireView().tv_time_remaining.setOnClickListener {
            val sendCodeRequest = SendCodeRequest().apply {
                type = authPerson.loginType
                receiver = authPerson.email
            }
            observeResendCode(sendCodeRequest)
        }
        // Runs after the listeners are set because setOnClickListener makes the label clickable,
        // and startTimer turns that off again for the first two minutes.
        startTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending countdown so its callbacks no longer touch this fragment's view.
        resendCodeCountDownTimer?.cancel()
    }

    /**
     * Each call gets a new LiveData from the repository and observes it with viewLifecycleOwner.
     * Statuses that are neither success nor error fall through the when and leave loading on.
     */
    private fun observeCheckCode(checkCodeRequest: CheckCodeRequest) {
        setLoading(true)
        recoverInAuthVerificationViewModel.checkCode(checkCodeRequest)
            .observe(viewLifecycleOwner, {
                when {
                    it.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        // Assumes a successful response always carries data and isFound. When the
                        // code is not found, the countdown keeps running and the user stays here.
                        if (it.data!!.isFound!!) {
                            // Cancelled before navigating so ticks stop writing to this view.
                            resendCodeCountDownTimer?.cancel()
                            authPerson.codeId = it.data.codeId!!
                            authPerson.code = checkCodeRequest.code.toString()
                            // Saves codeId and the entered code through the view model so the next
                            // screen can use them.
                            recoverInAuthVerificationViewModel.setAuthPerson(authPerson)
                            navController.navigate(R.id.action_recoverInAuthEmailVerificationFragment_to_recoverPasswordWithEmailFragment)
                        } else {
                            notify(R.string.receiver_not_found)
                        }
                    }
                    it.fetchStatus.isOnError -> {
                        setLoading(false)
                        if (it.message.isNullOrEmpty()) {
                            notify(R.string.error_common_try_again)
                        } else {
                            notify(it.message.toString())
                        }
                    }
                }
            })
    }

    /**
     * Follows the same loading and error handling as observeCheckCode.
     */
    private fun observeResendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        recoverInAuthVerificationViewModel.sendCode(sendCodeRequest)
            .observe(viewLifecycleOwner, {
                when {
                    it.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        // A successful resend locks the label again for a fresh two minutes.
                        startTimer()
                    }
                    it.fetchStatus.isOnError -> {
                        setLoading(false)
                        if (it.message.isNullOrEmpty()) {
                            notify(R.string.error_common_try_again)
                        } else {
                            notify(it.message.toString())
                        }
                    }
                }
            })
    }

    private fun observeAuthPerson() {
        // Null emissions are ignored. Each non-null value replaces the local copy and refreshes
        // the labels.
        recoverInAuthVerificationViewModel.getAuthPerson().observe(viewLifecycleOwner, {
            if (it != null) {
                authPerson = it
                initViews()
            }
        })
    }

    /**
     * Cancels any running countdown first, so repeated calls leave only one timer. It runs for
     * 120000 ms and ticks every 1000 ms.
     */
    private fun startTimer() {
        requireView().tv_time_remaining.isClickable = false
        requireView().tv_time_remaining.isFocusable = false
        resendCodeCountDownTimer?.cancel()
        resendCodeCountDownTimer = object : CountDownTimer(120000, 1000) {
            // Example: 95000 ms gives 1 minute and 95 − 60 = 35 seconds, shown as "01:35".
            override fun onTick(millisUntilFinished: Long) {
                // Remaining time shown as mm:ss
                requireView().tv_time_remaining.text = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(
                                    millisUntilFinished
                                )
                            )
                )
            }

            // Turns the label into the resend prompt and clears the reference; the next startTimer
            // creates a new timer.
            override fun onFinish() {
                requireView().tv_time_remaining.text = resources.getText(R.string.resend_sms)
                requireView().tv_time_remaining.isClickable = true
                resendCodeCountDownTimer = null
            }
        }.start()
    }

    private fun initViews() {
        // Falls back to the generic your_email text while the email is empty.
        if (authPerson.email.isNotEmpty()) {
            requireView().tv_verification_receiver.text = authPerson.email
        } else {
            requireView().tv_verification_receiver.text = getString(R.string.your_email)
        }
        requireView().tv_passcode_title.text =
            getString(R.string.reset_password_with_email_description)
    }

    /**
     * Toggles the shared progress indicator and disables the pin field, the Next button and the
     * resend label together, so a second request cannot start while one is running.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            requireView().btn_next.isEnabled = false
            requireView().et_pin.isEnabled = false
            requireView().tv_time_remaining.isEnabled = false
        } else {
            hideProgress()
            requireView().et_pin.isEnabled = true
            requireView().btn_next.isEnabled = true
            requireView().tv_time_remaining.isEnabled = true
        }
    }

}
