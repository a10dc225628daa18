/*
 * Runs a two-stage email change check: the user enters a PIN sent to the current email, then a PIN
 * sent to the new one, and the new email is then submitted and saved locally. The isAdd argument
 * picks the starting stage, and isFirstChecked holds the stage after that, choosing which address
 * each check and resend targets. Each button press starts a view model request and observes its
 * LiveData, while setLoading locks input until success or error arrives. A 120-second countdown
 * gates resending, and the cached profile supplies both addresses and redraws the header once
 * loaded.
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
import com.zalnetra.extraview.pinCodeView.PinCodeView
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.requests.UpdateEmailRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.enums.LoginType
import kotlinx.android.synthetic.main.fragment_verification_update_with_email.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

class EmailUpdateVerificationFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {


    /**
     * Resolved through Koin on first use; NONE skips locking because it is only reached from
     * lifecycle callbacks and observers on the main thread.
     */
    private val emailUpdateVerificationViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(clazz = EmailUpdateVerificationViewModel::class)
    }

    /**
     * False sends and checks codes against profile.user.email, true against profile.newEmail; it
     * flips to true once the old address is verified and is never set back.
     */
    private var isFirstChecked = false

    /**
     * Starts empty, so the header shows its fallback text until the stored profile is observed.
     */
    private var profileFull = ProfileFull()

    /**
     * Null when no countdown is running; onFinish clears it after expiry.
     */
    private var resendCodeCountDownTimer: CountDownTimer? = null

    override fun layoutId(): Int {
        return R.layout.fragment_verification_update_with_email
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().toolbar.setNavigationIcon(R.drawable.ic_back)
        requireView().toolbar.setNavigationOnClickListener { onBackPressed() }
        observeFullProfileLocally()
        // Without arguments the header is drawn neither here nor later in the profile observer.
        val args = arguments
        if (args != null) {
            isFirstChecked = args.getBoolean("isAdd", false)
            if (isFirstChecked) {
                initNewEmailUpdateView()
            } else {
                initOldEmailUpdateView()
            }
        }
        requireView().btn_next.setOnClickListener {
            // Rejects empty or short input before any request is made.
            if (requireView().et_pin.text.isNullOrEmpty() || requireView().et_pin.length() < PinCodeView.PIN_LENGTH) {
                notify(R.string.enter_verification_code)
            } else {
                val request = CheckCodeRequest()
                request.code = requireView().et_pin.text.toString().trim()
                if (isFirstChecked) {
                    request.receiver = profileFull.profile?.newEmail
                } else {
                    request.receiver = profileFull.profile?.user?.email
                }
                observeCheckCode(request)
            }
        }
        // The label becomes clickable only when the countdown finishes, so resending is gated by
        // startTimer and onFinish.
        requireView().tv_time_remaining.setOnClickListener {
            val request = SendCodeRequest()
            request.type = LoginType.EMAIL.type
            if (isFirstChecked) {
                request.receiver = profileFull.profile?.newEmail
            } else {
                request.receiver = profileFull.profile?.user?.email
            }
            observeResendCode(request)
        }
        // Starts the countdown at once, keeping resend locked for the first 120 seconds.
        startTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running countdown so onTick and onFinish stop firing after the fragment is
        // destroyed.
        with(resendCodeCountDownTimer){
            this?.cancel()
        }
    }
    /**
     * The success dialog is the only one given this fragment as selector, so either answer closes
     * the screen.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        onBackPressed()
    }

    private fun observeFullProfileLocally() {
        // Redraws the header for the current stage whenever a non-null profile arrives, since the
        // first draw in onViewCreated may see the empty default.
        emailUpdateVerificationViewModel.getFullProfileLocally().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                profileFull = it
                if (arguments != null) {
                    if (isFirstChecked) initNewEmailUpdateView() else initOldEmailUpdateView()
                }
            }
        })
    }

    private fun observeCheckCode(checkCodeRequest: CheckCodeRequest) {
        setLoading(true)
        emailUpdateVerificationViewModel.checkCode(checkCodeRequest)
            .observe(viewLifecycleOwner, Observer {
                // Statuses that are neither success nor error are ignored, so setLoading(true)
                // stays in force until one of them arrives.
                when {
                    it.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        // isFound tells whether the code matched; in the new-email stage a match
                        // finishes verification, otherwise the flow moves on to the new address.
                        if (it.data!!.isFound!!) {
                            if (isFirstChecked) {
                                val request = UpdateEmailRequest()
                                request.email = profileFull.profile?.newEmail
                                observeUpdateEmail(request)
                            } else {
                                // The stage is switched before the send so that the send's success
                                // handler redraws the header for the new address.
                                isFirstChecked = true
                                resetTimer()
                                // Clears the PIN typed for the old address so the user must enter
                                // the one sent to the new address.
                                requireView().et_pin.setText("")
                                val request = SendCodeRequest()
                                request.receiver = profileFull.profile?.newEmail
                                request.type = LoginType.EMAIL.type
                                observeResendCode(request)
                            }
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
        emailUpdateVerificationViewModel.sendCode(sendCodeRequest).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    // Only the new-email stage needs a redraw; restarting the timer after each
                    // successful send locks resend for another 120 seconds.
                    if (isFirstChecked) {
                        initNewEmailUpdateView()
                    }
                    startTimer()
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                    if (it.message.isNullOrEmpty()) {
                        notify(R.string.error_common_try_again_later)
                    } else {
                        notify(it.message.toString())
                    }
                }
            }
        })
    }


    private fun observeUpdateEmail(updateEmailRequest: UpdateEmailRequest) {
        setLoading(true)
        emailUpdateVerificationViewModel.updateEmail(updateEmailRequest)
            .observe(viewLifecycleOwner, Observer {
                when {
                    it.fetchStatus.isOnSuccess -> {
                        // The dialog is shown before the profile is updated; closing it reaches
                        // onBackPressed through onClick.
                        showDialogSingle()
                        // newEmail becomes the profile's and the user's email and is saved locally
                        // so other screens see it.
                        profileFull.profile?.email = profileFull.profile?.newEmail
                        profileFull.profile?.user?.email = profileFull.profile?.newEmail

                        emailUpdateVerificationViewModel.setFullProfileLocally(profileFull)
                        setLoading(false)
                    }
                    it.fetchStatus.isOnError -> {
                        setLoading(false)
                        // Unlike the other two requests, any server message is dropped in favour
                        // of the generic text.
                        notify(getString(R.string.error_common_try_again_later))
                    }
                }
            })
    }


    private fun resetTimer() {
        // Resend stays locked while the replacement countdown runs.
        requireView().tv_time_remaining.isClickable = false
        requireView().tv_time_remaining.isFocusable = false
        resendCodeCountDownTimer?.cancel()
        startTimer()
    }

    private fun startTimer() {
        requireView().tv_time_remaining.isClickable = false
        requireView().tv_time_remaining.isFocusable = false

        resendCodeCountDownTimer?.cancel()
        // Runs for 120000 ms in total with a tick every 1000 ms.
        resendCodeCountDownTimer = object : CountDownTimer(120000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                // Whole minutes, then the seconds left over; for example 95000 ms gives 1 minute
                // and 95 − 60 = 35 seconds, shown as "01:35".
                val time = java.lang.String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(
                            millisUntilFinished
                        )
                    )
                )
                requireView().tv_time_remaining.text = time
            }

            override fun onFinish() {
                // Swaps the countdown for the resend prompt and unlocks the click listener set in
                // onViewCreated.
                requireView().tv_time_remaining.text = resources.getText(R.string.resend_sms)
                requireView().tv_time_remaining.isClickable = true
                resendCodeCountDownTimer = null
            }
        }.start()
    }

    private fun initOldEmailUpdateView() {
        // A missing or empty current email falls back to the generic description.
        if (profileFull.profile?.user?.email.isNullOrEmpty()) {
            requireView().tv_passcode_title.text = getString(R.string.set_password_with_email_description)
        } else {
            val str = getString(R.string.confirm_code_email_start_text) + " ${profileFull.profile?.user?.email}"
            val strBldr = SpannableStringBuilder(str)
            // Bolds only the email: the start is its first index in the combined text and the end
            // adds its length, so a 12-character prefix plus the space puts a 6-character email at
            // 13 to 19, end exclusive.
            strBldr.setSpan(
                StyleSpan(Typeface.BOLD),
                str.indexOf(profileFull.profile?.user?.email!!),
                str.indexOf(profileFull.profile?.user?.email!!) + profileFull.profile?.user?.email!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            requireView().tv_passcode_title.text = strBldr
        }
        requireView().tv_verification_receiver.text = getString(R.string.confirm_your_email)
    }

    private fun initNewEmailUpdateView() {
        // Same layout as initOldEmailUpdateView, but built from newEmail.
        if (profileFull.profile?.newEmail.isNullOrEmpty()) {
            requireView().tv_passcode_title.text = getString(R.string.set_password_with_new_email_description)
        } else {
            val str = getString(R.string.confirm_code_email_start_text) + " ${profileFull.profile?.newEmail}"
            val strBldr = SpannableStringBuilder(str)
            strBldr.setSpan(
                StyleSpan(Typeface.BOLD),
                str.indexOf(profileFull.profile?.newEmail!!),
                str.indexOf(profileFull.profile?.newEmail!!) + profileFull.profile?.newEmail!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            requireView().tv_passcode_title.text = strBldr
        }
        requireView().tv_verification_receiver.text = getString(R.string.confirm_your_email)
    }


    private fun showDialogSingle() {
        // A single-button success dialog with an empty message.
        val dialogFragment = OptionsDialogFragment.newInstance(
            getString(R.string.profile_data_updated_title),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        dialogFragment.show(requireActivity().supportFragmentManager, dialogFragment.tag)
        // The selector is set after show, and this fragment's onClick receives the answer.
        dialogFragment.setSelector(this)
    }

    private fun setLoading(isLoading: Boolean) {
        // Locks the PIN field, submit and resend while a request is pending; unlocking restores
        // the enabled state only, and resend clickability still follows the timer.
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
