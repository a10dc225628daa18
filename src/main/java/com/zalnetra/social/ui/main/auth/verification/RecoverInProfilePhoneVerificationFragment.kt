/*
 * Drives the code-entry step of password recovery from inside the profile, by phone. When the
 * locally stored profile arrives, its phone number fills the title and becomes the receiver of
 * both requests. The next button checks the typed code. Once the countdown runs out, the countdown
 * text resends the code and restarts the two-minute lock. A found code hands off to the password
 * screen with the code id and the code itself. Every request disables the inputs until its result
 * comes back, and errors are shown as a message.
 */
package com.zalnetra.social.ui.main.auth.verification

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.zalnetra.extraview.pinCodeView.PinCodeView
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.CheckCodeResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.auth.general.RecoverInProfilePasswordFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.enums.LoginType
import com.zalnetra.social.utils.enums.PhoneVerificationType

import java.util.concurrent.TimeUnit

import org.koin.androidx.viewmodel.ext.android.viewModel

class RecoverInProfilePhoneVerificationFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    /**
     * Resolved through Koin; each of its calls hands back a LiveData that the methods below
     * observe against the view's lifecycle.
     */
    private val recoverInProfilePhoneVerificationViewModel: RecoverInProfilePhoneVerificationViewModel by viewModel()

    /**
     * Starts as an empty profile with no phone number and is replaced when the stored profile is
     * delivered; both click handlers read the receiver from it at click time, not at setup.
     */
    private var profileFull = ProfileFull()
    /**
     * Holds the running resend lock; null when none runs, since onFinish clears it.
     */
    private var resendCodeCountDownTimer: CountDownTimer? = null

    override fun layoutId(): Int = R.layout.fragment_verification_recover_in_profile_with_phone

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        observeGetFullProfileLocally()

        requireView().findViewById<ImageButton>(R.id.btn_next).setOnClickListener {
            // Accepts the code only when the pin field is non-empty and has at least
            // PinCodeView.PIN_LENGTH characters; anything shorter only shows a prompt and sends
            // nothing.
            if (requireView().findViewById<PinCodeView>(R.id.et_pin).text.isNullOrEmpty().not() && requireView().findViewById<PinCodeView>(R.id.et_pin).length() >= PinCodeView.PIN_LENGTH) {
                CheckCodeRequest().apply {
                    receiver = profileFull.profile?.user?.phoneNumber
                    // Trimmed so stray spaces are not sent as part of the code.
                    code = requireView().findViewById<PinCodeView>(R.id.et_pin).text.toString().trim()
                }.let { observeCheckCode(it) }
            } else {
                notify(R.string.enter_verification_code)
            }
        }
        // Unclickable while the countdown runs; startTimer turns clicking off and onFinish turns
        // it back on.
        requireView().findViewById<TextView>(R.id.tv_time_remaining).setOnClickListener {
            SendCodeRequest().apply {
                type = LoginType.PHONE.type
                receiver = profileFull.profile?.user?.phoneNumber
            }.let { observeResendCode(it) }
        }
        // The countdown starts after the resend listener is set, so resend is locked from the start.
        startTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks stop writing to the view.
        resendCodeCountDownTimer?.cancel()
    }

    /**
     * Answer from the options dialog; either button only navigates back.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        onBackPressed()
    }

    /**
     * Each call starts a fresh observation tied to the view's lifecycle; any status other than
     * success or error falls through the when and changes nothing.
     */
    private fun observeCheckCode(checkCodeRequest: CheckCodeRequest) {
        setLoading(true)
        recoverInProfilePhoneVerificationViewModel.checkCode(checkCodeRequest).observe(
            viewLifecycleOwner,
            Observer {
                when {
                    it.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        // isFound decides between moving on and a not-found notice; codeId and the
                        // code as typed go to the password screen, which replaces this one in its
                        // own container, with a back stack entry leading back here.
                        if (it.data!!.isFound!!) {
                            resendCodeCountDownTimer?.cancel()
                            // The new password is asked next; that screen sends it and confirms
                            parentFragmentManager.beginTransaction().replace(id, RecoverInProfilePasswordFragment.newInstance(
                                PhoneVerificationType.PHONE_IN_PROFILE_RECOVER, it.data!!.codeId!!, checkCodeRequest.code!!)).addToBackStack(null).commit()
                        } else {
                            notify(R.string.receiver_not_found)
                        }
                    }
                    it.fetchStatus.isOnError -> {
                        setLoading(false)
                        // A blank message falls back to a generic retry text.
                        if (it.message.isNullOrEmpty()) {
                            notify(R.string.error_common_try_again)
                        } else {
                            notify(it.message.toString())
                        }
                    }
                }
            }
        )
    }

    /**
     * Only a successful send restarts the lock; on error the text still reads resend and stays
     * clickable, so the user can try again.
     */
    private fun observeResendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        recoverInProfilePhoneVerificationViewModel.sendCode(sendCodeRequest).observe(
            viewLifecycleOwner,
            Observer {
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
            }
        )
    }

    /**
     * Every non-null delivery replaces profileFull and redraws the title; null is ignored and the
     * empty profile stays.
     */
    private fun observeGetFullProfileLocally() {
        recoverInProfilePhoneVerificationViewModel.getProfileFullLocally().observe(
            viewLifecycleOwner,
            Observer {
                if (it != null) {
                    profileFull = it

                    initPhoneProfileRecoverView()
                }
            }
        )
    }

    /**
     * Locks resend for 120000 ms, updating once per second; cancelling any earlier timer first
     * keeps two countdowns from writing to the same text.
     */
    private fun startTimer() {
        requireView().findViewById<TextView>(R.id.tv_time_remaining).isClickable = false
        requireView().findViewById<TextView>(R.id.tv_time_remaining).isFocusable = false

        resendCodeCountDownTimer?.cancel()
        resendCodeCountDownTimer = object : CountDownTimer(120000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Shows minutes and leftover seconds: 95000 ms gives 1 minute and 95 − 60 = 35
                // seconds, so 01:35.
                requireView().findViewById<TextView>(R.id.tv_time_remaining).text = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    )
                )
            }

            // Swaps the countdown for the resend label and reopens clicking; clearing the field
            // marks that no lock is running.
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tv_time_remaining).text =
                    resources.getText(R.string.resend_sms)

                requireView().findViewById<TextView>(R.id.tv_time_remaining).isClickable = true
                resendCodeCountDownTimer = null
            }
        }.start()
    }

    private fun initPhoneProfileRecoverView() {
        // Without a phone number the title falls back to a generic prompt; otherwise it names the
        // number after a plus sign.
        if (profileFull.profile?.user?.phoneNumber.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_passcode_title).text = getString(R.string.enter_code_description)
        } else {
            // Bold the phone number inside the title text
            val spanRange =
                (getString(R.string.sms_verify_start_text) + " +" + profileFull.profile?.user?.phoneNumber + " " + getString(R.string.number_with_indent))
                    .let {
                        SpannableStringBuilder(
                            it
                        ).apply {
                            // The bold range starts where the number first appears in the full
                            // title and spans its length, so the plus sign stays plain: if the
                            // start text is 10 characters long and has no digits, the number
                            // begins at index 12.
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                it.indexOf(profileFull.profile?.user?.phoneNumber!!),
                                it.indexOf(profileFull.profile?.user?.phoneNumber!!) + (profileFull.profile?.user?.phoneNumber!!).length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

            requireView().findViewById<TextView>(R.id.tv_passcode_title).text = spanRange
        }

        // Set on every profile delivery, whatever the number.
        requireView().findViewById<TextView>(R.id.tv_verification_receiver).text =
            getString(R.string.confirm_your_number)
    }

    private fun showDialog() {
        OptionsDialogFragment
            .newInstance(
                getString(R.string.password_updated_successfully),
                "",
                OptionsDialogEnum.SINGLE_BUTTON,
                getString(R.string.positive),
                getString(R.string.negative)
            )
            .apply {
                show(this@RecoverInProfilePhoneVerificationFragment.requireActivity().supportFragmentManager, tag)
                setSelector(this@RecoverInProfilePhoneVerificationFragment)
            }
    }

    /**
     * Disables the code field, next button and countdown text during a request so no second check
     * or resend can start; both outcomes re-enable all three.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()

            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = false
            requireView().findViewById<PinCodeView>(R.id.et_pin).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_time_remaining).isEnabled = false
        } else {
            hideProgress()

            requireView().findViewById<PinCodeView>(R.id.et_pin).isEnabled = true
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_time_remaining).isEnabled = true
        }
    }

    companion object {
        /**
         * Takes no arguments; the phone number comes from the stored profile instead.
         */
        @JvmStatic
        fun newInstance() = RecoverInProfilePhoneVerificationFragment()
    }
}
