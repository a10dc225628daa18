/*
 * Runs the phone code verification screen. The user types a code into the pin field, which is
 * checked through the view model against the current auth person's phone number; on a match the
 * entry code is stored and the auth person is passed back to the view model. A two-minute
 * countdown keeps the resend label disabled, and tapping it after expiry sends a new code and
 * restarts the countdown. The auth person arrives as LiveData from the view model and sets the
 * receiver label, while setLoading locks the inputs during each request.
 */
package com.zalnetra.social.ui.main.auth.verification

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.zalnetra.extraview.pinCodeView.PinCodeView
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.ui.base.BaseFragment
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_verification_register_in_auth.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterInAuthVerificationFragment : BaseFragment() {
    private val phoneVerificationViewModel: RegisterInAuthVerificationViewModel by viewModel()
    private var resendCodeCountDownTimer: CountDownTimer? = null
    private var navController: NavController? = null
    /**
     * Starts as an empty default and is replaced whenever the observed auth person is non-null.
     * Its phone number and login type feed both the check and resend requests.
     */
    private var authPerson: AuthPerson = AuthPerson()
    private val profileFull = ProfileFull()

    override fun layoutId(): Int = R.layout.fragment_verification_register_in_auth

    companion object {
        @JvmStatic
        fun newInstance() = RegisterInAuthVerificationFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = Navigation.findNavController(view)
        this.view!!.toolbar.setNavigationIcon(R.drawable.ic_back)
        this.view!!.toolbar.setNavigationOnClickListener { onBackPressed() }
        // Called before observing, so the labels show their fallback text until an auth person is
        // delivered.
        initViews()

        observeAuthPerson()

        this.view!!.btn_next.setOnClickListener {
            // Rejects the tap when the pin field is empty or holds fewer than
            // PinCodeView.PIN_LENGTH characters, so only a full-length code is sent.
            if (this.view!!.et_pin.text.isNullOrEmpty() || this.view!!.et_pin.length()<PinCodeView.PIN_LENGTH) {
                notify(R.string.enter_verification_code)
            } else {
                val checkCodeRequest = CheckCodeRequest()
                checkCodeRequest.receiver = authPerson.phoneNumber
                checkCodeRequest.code = this.view!!.et_pin.text.toString().trim()
                observeCheckCode(checkCodeRequest)
            }
        }

        this.view!!.tv_time_remaining.setOnClickListener {
            val sendCodeRequest = SendCodeRequest()
            sendCodeRequest.type = authPerson.loginType
            sendCodeRequest.receiver = authPerson.phoneNumber
            observeResendCode(sendCodeRequest)
        }

        // The countdown begins as soon as the view exists, so resend is unavailable for the first
        // two minutes.
        startTimer()
    }

    override fun onDestroyView() {
        // Cancelled before the view is torn down because onTick and onFinish dereference view with
        // !!, which would throw once it is gone.
        resendCodeCountDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        resendCodeCountDownTimer?.cancel()
    }

    private fun observeCheckCode(checkCodeRequest: CheckCodeRequest) {
        setLoading(true)
        // Each call asks the repository again and attaches a new observer to the returned
        // LiveData, scoped to the view lifecycle.
        phoneVerificationViewModel.checkCode(checkCodeRequest)
            .observe(viewLifecycleOwner, Observer {
                when {
                    it.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        // A found receiver stops the countdown, records the typed code as the
                        // entry code and hands the updated auth person to the view model.
                        // Otherwise a not-found message is shown.
                        if (it.data?.isFound!!) {
                            resendCodeCountDownTimer?.cancel()
                            authPerson.entryCode = checkCodeRequest.code.toString()
                            phoneVerificationViewModel.setAuthPerson(authPerson = authPerson)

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

    private fun observeResendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        phoneVerificationViewModel.sendCode(sendCodeRequest).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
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
        phoneVerificationViewModel.getAuthPerson().observe(viewLifecycleOwner, Observer {
            // Null emissions are ignored, so the current auth person is kept.
            if (it != null) {
                authPerson = it
                initViews()
            }
        })
    }

    private fun startTimer() {
        view!!.tv_time_remaining.isClickable = false
        view!!.tv_time_remaining.isFocusable = false
        // Any running timer is cancelled first so that two timers never write to the label at
        // once.
        if (resendCodeCountDownTimer != null) {
            resendCodeCountDownTimer?.cancel()
        }
        // Runs for 120000 ms in total, with a tick every 1000 ms.
        resendCodeCountDownTimer = object : CountDownTimer(2 * 60 * 1000, 1000) {
            override fun onFinish() {
                view!!.tv_time_remaining.text = resources.getText(R.string.resend_sms)
                view!!.tv_time_remaining.isClickable = true
                resendCodeCountDownTimer = null
            }

            // Shows minutes and leftover seconds. For 95000 ms left, minutes is 1 and seconds is
            // 95 minus 60, giving 01:35.
            override fun onTick(millisUntilFinished: Long) {
                view!!.tv_time_remaining.text = "${String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                )}"
            }
        }.start()
    }

    private fun initViews() {
        // Uses the masked number when it is present, and otherwise a generic your-number string.
        if (authPerson.phoneNumberMasked.isNotEmpty()) {
            view!!.tv_verification_receiver.text = authPerson.phoneNumberMasked
        } else {
            view!!.tv_verification_receiver.text = getString(R.string.your_number)
        }
        view!!.tv_passcode_title.text = getString(R.string.enter_code_description)
    }

    private fun setLoading(isLoading: Boolean) {
        // Disables the pin field, the next button and the resend label while a request runs, and
        // re-enables all three afterwards.
        if (isLoading) {
            showProgress()
            view!!.btn_next.isEnabled = false
            view!!.et_pin.isEnabled = false
            view!!.tv_time_remaining.isEnabled = false
        } else {
            hideProgress()
            view!!.et_pin.isEnabled = true
            view!!.btn_next.isEnabled = true
            view!!.tv_time_remaining.isEnabled = true
        }
    }
}
