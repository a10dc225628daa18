/*
 * Screen for the password-recovery step where the user enters the code sent to their phone or
 * email, checks it, and then moves on to the password reset screen. The AuthPerson comes from the
 * view model's LiveData. A check request is built from the entered pin and the receiver matching
 * the person's loginType. When the code is found, its codeId and code are written back through
 * setAuthPerson before navigating. A two-minute countdown keeps the resend label from taking
 * clicks, and a successful resend restarts it. setLoading locks the inputs while either request is
 * running.
 */
package com.zalnetra.social.ui.main.auth.verification

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.zalnetra.extraview.pinCodeView.PinCodeView
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.CheckCodeResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.enums.LoginType
import kotlinx.android.synthetic.main.fragment_verification_recover_in_auth_with_phone.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class RecoverInAuthPhoneVerificationFragment : BaseFragment() {
    private val phoneVerificationViewModel: RecoverInAuthPhoneVerificationViewModel by viewModel()
    private lateinit var navController: NavController

    /**
     * Holds the running countdown and is null once it finishes. It is cancelled before a new one
     * starts and again in onDestroy.
     */
    private var resendCodeCountDownTimer: CountDownTimer? = null
    /**
     * Starts as a default AuthPerson and is replaced whenever the observer delivers a non-null
     * value. codeId and code are filled in only after a successful check.
     */
    private var authPerson: AuthPerson = AuthPerson()
    private var profileFull: ProfileFull = ProfileFull()

    override fun layoutId(): Int {
        return R.layout.fragment_verification_recover_in_auth_with_phone
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for the navigate call in observeCheckCode, which runs later from a LiveData
        // callback.
        navController = Navigation.findNavController(view)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Runs before observeAuthPerson, so initViews first shows the default AuthPerson; the
        // observer refreshes the views when one is delivered.
        initViews()

        observeAuthPerson()

        btn_next.setOnClickListener {
            // Rejects an empty pin or one shorter than PinCodeView.PIN_LENGTH, so no request is
            // sent for a partial code.
            if (et_pin.text.isNullOrEmpty() || et_pin.length() < PinCodeView.PIN_LENGTH) {
                notify(R.string.enter_verification_code)
            } else {
                val checkCodeRequest = CheckCodeRequest()
                // The receiver is chosen by loginType. Any other loginType leaves the receiver at
                // CheckCodeRequest's default.
                when (authPerson.loginType) {
                    LoginType.PHONE.type -> {
                        checkCodeRequest.receiver = authPerson.phoneNumber
                    }
                    LoginType.EMAIL.type -> {
                        checkCodeRequest.receiver = authPerson.email
                    }
                    else -> {
                    }
                }
                checkCodeRequest.code = et_pin.text.toString().trim()
                observeCheckCode(checkCodeRequest)
            }
        }
        tv_time_remaining.setOnClickListener {
            val sendCodeRequest = SendCodeRequest()
            sendCodeRequest.type = authPerson.loginType
            // Unlike the check, resend prefers the email whenever it is non-empty and falls back
            // to the phone number. If both are empty, no receiver is set.
            when {
                authPerson.email.isNotEmpty() -> {
                    sendCodeRequest.receiver = authPerson.email
                }
                authPerson.phoneNumber.isNotEmpty() -> {
                    sendCodeRequest.receiver = authPerson.phoneNumber

                }
            }
            observeResendCode(sendCodeRequest)
        }
        // This must come after setOnClickListener, which makes the view clickable again.
        // startTimer turns clicks off for the first two minutes.
        startTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from writing into tv_time_remaining once the fragment is destroyed.
        resendCodeCountDownTimer?.cancel()
    }

    /**
     * Each call observes a fresh LiveData from the view model for as long as the view lives.
     * Loading stays on until a success or error status arrives, and any other status is ignored.
     */
    private fun observeCheckCode(checkCodeRequest: CheckCodeRequest) {
        setLoading(true)
        phoneVerificationViewModel.checkCode(checkCodeRequest).observe(viewLifecycleOwner, {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    // On a match, the timer is stopped and the codeId and entered code are stored
                    // on the shared AuthPerson before leaving the screen. Otherwise the user stays
                    // here with a not-found message.
                    if (it.data!!.isFound!!) {
                        resendCodeCountDownTimer?.cancel()
                        authPerson.codeId = (it.data!!.codeId!!)
                        authPerson.code = checkCodeRequest.code.toString()
                        phoneVerificationViewModel.setAuthPerson(authPerson)
                        navController.navigate(R.id.action_recoverInAuthPhoneVerificationFragment_to_recoverPasswordWithPhoneFragment)
                    } else
                        notify(R.string.receiver_not_found)
                }
                // Shows the server's message when there is one, otherwise a generic retry text.
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    if (it.message.isNullOrEmpty()) {
                        notify(R.string.error_common_try_again)
                    } else {
                        notify(it.message.toString())
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Only a successful resend restarts the countdown. On error the label keeps its resend text
     * and stays clickable.
     */
    private fun observeResendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        phoneVerificationViewModel.sendCode(sendCodeRequest).observe(viewLifecycleOwner, {
            when {
                it.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    startTimer()
                }
                it.fetchStatus.isOnError() -> {
                    setLoading(false)
                    if (it.message.isNullOrEmpty()) {
                        notify(R.string.error_common_try_again)
                    } else {
                        notify(it.message.toString())
                    }
                }
                else -> {
                }
            }
        })
    }

    private fun observeAuthPerson() {
        phoneVerificationViewModel.getAuthPerson().observe(viewLifecycleOwner, {
            // Null values are skipped, so the last AuthPerson stays in use.
            if (it != null) {
                authPerson = it
                initViews()
            }
        })
    }

    /**
     * Cancelling any earlier timer first keeps only one countdown writing to the label.
     */
    private fun startTimer() {
        val timeTextView = tv_time_remaining
        timeTextView.isClickable = false
        timeTextView.isFocusable = false
        resendCodeCountDownTimer?.cancel()
        // Resend becomes available after two minutes
        resendCodeCountDownTimer =
            object : CountDownTimer(120000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Shows minutes and leftover seconds. For example, 95000 ms gives 1 minute and
                    // 95 − 60 = 35 seconds, which is "01:35".
                    tv_time_remaining.text = String.format(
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

                // Clears the field so a later cancel in onDestroy or startTimer has nothing to
                // stop.
                override fun onFinish() {
                    tv_time_remaining.text = resources.getText(R.string.resend_sms)
                    tv_time_remaining.isClickable = true
                    resendCodeCountDownTimer = null
                }
            }.start()
    }

    private fun initViews() {
        // Shows the masked number when one is known, otherwise a generic placeholder text.
        if (authPerson.phoneNumberMasked.isNotEmpty()) {
            tv_verification_receiver.text = authPerson.phoneNumberMasked
        } else {
            tv_verification_receiver.text = getString(R.string.your_number)
        }
        tv_passcode_title.text = getString(R.string.enter_code_description)
    }

    /**
     * Changes isEnabled only, not isClickable. So while the countdown runs, the resend label stays
     * unclickable even after loading ends.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            btn_next.isEnabled = false
            et_pin.isEnabled = false
            tv_time_remaining.isEnabled = false
        } else {
            hideProgress()
            et_pin.isEnabled = true
            btn_next.isEnabled = true
            tv_time_remaining.isEnabled = true
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = RecoverInAuthPhoneVerificationFragment()
    }
}
