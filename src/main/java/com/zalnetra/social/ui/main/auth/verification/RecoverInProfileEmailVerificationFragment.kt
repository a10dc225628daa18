/*
 * Lets the user enter a code sent to the profile's email, and checks it before moving on to the
 * new-password screen. On creation it builds the title, starts a two-minute countdown and watches
 * the stored full profile. That profile's email fills the title and is the receiver of every check
 * and resend request. The next button checks the pin through the view model; a found result
 * replaces this screen with the password screen, passing it the code id and the code. When the
 * countdown ends, its label becomes a resend action, and a successful resend restarts the
 * countdown.
 */
package com.zalnetra.social.ui.main.auth.verification

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View

import androidx.lifecycle.Observer
import org.koin.androidx.viewmodel.ext.android.viewModel

import com.zalnetra.extraview.pinCodeView.PinCodeView
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.auth.general.RecoverInProfilePasswordFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.enums.LoginType
import com.zalnetra.social.utils.enums.PhoneVerificationType

import kotlinx.android.synthetic.main.fragment_verification_recover_in_profile_with_email.*

import java.util.concurrent.TimeUnit

/**
 * Verifies the profile's email with a code sent to it during profile recovery.
 */
class RecoverInProfileEmailVerificationFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {
    companion object {
        fun newInstance(): RecoverInProfileEmailVerificationFragment {
            return RecoverInProfileEmailVerificationFragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_verification_recover_in_profile_with_email
    }

    /**
     * Holds the running countdown; it is set to null once the countdown finishes.
     */
    private var resendCodeCountDownTimer: CountDownTimer? = null
    private val recoverInProfileEmailVerificationViewModel: RecoverInProfileEmailVerificationViewModel by viewModel()

    /**
     * Starts as an empty profile, so reads made before the stored profile arrives give a null
     * email. observeFullProfileLocally replaces it.
     */
    private var profileFull: ProfileFull = ProfileFull()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Runs now with the empty profile, so the generic description shows until the stored
        // profile loads and this runs again.
        initEmailProfileRecoverView()
        startTimer()
        observeFullProfileLocally()

        btn_next.setOnClickListener {
            // Rejects a short pin without any request; for example, if PIN_LENGTH were 6, "1234"
            // only shows the prompt.
            if (et_pin.text.isNullOrEmpty() || et_pin.length() < PinCodeView.PIN_LENGTH) {
                notify(R.string.enter_verification_code)
            } else {
                val checkCodeRequest = CheckCodeRequest()
                // The receiver comes from the loaded profile and is null if the profile has not
                // arrived yet.
                checkCodeRequest.receiver = profileFull.profile?.email
                checkCodeRequest.code = et_pin.text.toString().trim()

                observeCheckCode(checkCodeRequest)
            }
        }

        // The countdown label doubles as the resend button; it only responds once onFinish makes
        // it clickable.
        tv_time_remaining.setOnClickListener {
            val sendCodeRequest = SendCodeRequest()
            sendCodeRequest.type = LoginType.EMAIL.type
            sendCodeRequest.receiver = profileFull.profile?.email
            observeResendCode(sendCodeRequest)
        }
        tv_time_remaining.isClickable = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any remaining ticks from writing to the label after the fragment is destroyed.
        resendCodeCountDownTimer?.cancel()
    }

    override fun onClick(isPositiveClicked: Boolean) {
        //dialog confirmed, go back
        onBackPressed()
    }

    private fun observeCheckCode(checkCodeRequest: CheckCodeRequest) {
        setLoading(true)
        // Each tap starts a new observation tied to the view lifecycle. States other than success
        // or error leave the inputs disabled.
        recoverInProfileEmailVerificationViewModel.checkCode(checkCodeRequest).observe(this.viewLifecycleOwner, Observer {
            if (it.fetchStatus.isOnSuccess) {
                setLoading(false)
                // When isFound is false the code was not matched for this email; the user stays
                // here to retry.
                if (it.data!!.isFound!!) {
                    // Stops the countdown so it no longer updates this screen's label once the
                    // screen is replaced.
                    resendCodeCountDownTimer?.cancel()
                    // The new password is asked next; that screen sends it and confirms
                    parentFragmentManager.beginTransaction().replace(id, RecoverInProfilePasswordFragment.newInstance(
                        PhoneVerificationType.EMAIL_IN_PROFILE_RECOVER, it.data!!.codeId!!, checkCodeRequest.code!!)).addToBackStack(null).commit()
                } else {
                    notify(R.string.receiver_not_found)
                }
            } else if (it.fetchStatus.isOnError) {
                setLoading(false)
                // Uses the server message when there is one, and generic retry text when it is
                // null or empty.
                if (it.message.isNullOrEmpty()) {
                    notify(R.string.error_common_try_again)
                } else {
                    notify(it.message.toString())
                }
            }
        })
    }

    private fun observeResendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        recoverInProfileEmailVerificationViewModel.sendCode(sendCodeRequest).observe(this.viewLifecycleOwner, Observer {
            if (it.fetchStatus.isOnSuccess) {
                setLoading(false)
                // A sent code restarts the two-minute wait, which turns the label back into a
                // countdown.
                startTimer()
            } else if (it.fetchStatus.isOnError) {
                setLoading(false)
                if (it.message.isNullOrEmpty()) {
                    notify(R.string.error_common_try_again)
                } else {
                    notify(it.message.toString())
                }
            }
        })
    }

    private fun observeFullProfileLocally() {
        // Ignores null emissions, so the last known profile is kept.
        recoverInProfileEmailVerificationViewModel.getProfileFullLocally().observe(this.viewLifecycleOwner, Observer {
            if (it != null) {
                profileFull = it
                initEmailProfileRecoverView()
            }
        })
    }

    private fun startTimer() {
        // Resend stays disabled while the countdown runs.
        tv_time_remaining.isClickable = false
        tv_time_remaining.isFocusable = false

        //two minutes
        resendCodeCountDownTimer?.cancel()
        // The cancel above leaves only one countdown writing the label; it ticks every 1000 ms
        // across 120000 ms.
        resendCodeCountDownTimer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole minutes and the seconds left over; for example, 95000 ms gives 1
                // minute and 95 − 60 = 35 seconds, so the label reads "01:35".
                tv_time_remaining.text = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    )
                )
            }

            //show resend option
            override fun onFinish() {
                tv_time_remaining.text = resources.getText(R.string.resend_sms)
                tv_time_remaining.isClickable = true
                // A null field means no countdown is running.
                resendCodeCountDownTimer = null
            }
        }.start()
    }

    private fun initEmailProfileRecoverView() {
        val profileEmail = profileFull.profile?.email
        // Without an email, generic text replaces the personalised title.
        if (profileEmail.isNullOrEmpty()) {
            tv_passcode_title.text = getString(R.string.reset_password_with_email_description)
        } else {
            val text =
                getString(R.string.confirm_code_email_start_text) + " " + profileEmail + " " + getString(
                    R.string.email_with_indent
                )

            val spannable: Spannable = SpannableStringBuilder(text)
            // Makes the email bold: the span starts where indexOf finds the email in the built
            // text and runs for the email's length.
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                text.indexOf(profileEmail),
                text.indexOf(profileEmail) + profileEmail.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_passcode_title.text = spannable
        }

        tv_verification_receiver.text = getString(R.string.confirm_your_email)
    }

    private fun showDialog() {
        // Builds a single-button notice whose selector is this fragment, so confirming it calls
        // onClick, which goes back.
        val singleConfirmDialog = OptionsDialogFragment.newInstance(
            getString(R.string.password_updated_successfully),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        singleConfirmDialog.show(requireActivity().supportFragmentManager, singleConfirmDialog.tag)
        singleConfirmDialog.setSelector(this)
    }

    /**
     * Locks the pin, next button and resend label during a request. Unlocking re-enables them, but
     * whether the label can be clicked is still set by the timer.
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
}
