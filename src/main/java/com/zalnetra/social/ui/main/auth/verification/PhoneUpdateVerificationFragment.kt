/*
 * Runs a phone number change in two SMS steps. The user first confirms a code sent to the current
 * number, then a code sent to the new number, and only then is the update request sent. When the
 * "isAdd" argument is true, the first step is skipped. isFirstChecked records which step is
 * active, and the locally stored full profile, kept in profileFull by a LiveData observer,
 * supplies both numbers and drives the title text. Each network call goes through the view model
 * and switches a shared loading state, while a two-minute countdown controls when the resend link
 * can be tapped.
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
import androidx.navigation.fragment.findNavController
import com.zalnetra.extraview.pinCodeView.PinCodeView
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.requests.UpdatePhoneRequest
import com.zalnetra.social.models.responses.CheckCodeResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.enums.LoginType
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class PhoneUpdateVerificationFragment :
    BaseFragment(),
    OptionsDialogFragment.OptionsDialogSelector {
    /**
     * Resolved through Koin; it provides the local profile LiveData plus the send, check and
     * update requests that every step observes.
     */
    private val phoneUpdateVerificationViewModel: PhoneUpdateVerificationViewModel by viewModel()
    /**
     * Holds a value only while a countdown runs; onFinish sets it back to null, so later cancel
     * calls on it do nothing.
     */
    private var resendCodeCountDownTimer: CountDownTimer? = null
    /**
     * Starts as an empty ProfileFull, so any receiver read before the local profile arrives is
     * null and is sent as null.
     */
    private var profileFull: ProfileFull = ProfileFull()
    /**
     * False means codes go to profile.user.phoneNumber; true means they go to
     * profile.newPhoneNumber. The same flag also picks which title builder runs.
     */
    private var isFirstChecked: Boolean = false

    override fun layoutId(): Int =
        R.layout.fragment_verification_update_with_phone

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener { onBackPressed() }
        }
        // Without arguments, or without the key, the flag stays false and the flow starts with the
        // current number.
        arguments?.let {
            isFirstChecked = it.getBoolean("isAdd", false)
        }
        // This runs before observerFullProfile registers below, so it reads whatever profileFull
        // holds now. The title is rebuilt when the profile arrives and once a code goes to the new number.
        if (isFirstChecked) initNewPhoneUpdateView() else initOldPhoneUpdateView()
        observerFullProfile()
        requireView().findViewById<ImageButton>(R.id.btn_next).setOnClickListener {
            // A code is sent for checking only when the pin text is non-empty and at least
            // PinCodeView.PIN_LENGTH characters long; otherwise a hint is shown and no request
            // goes out.
            if (requireView().findViewById<PinCodeView>(R.id.et_pin).text.isNullOrEmpty().not() && requireView().findViewById<PinCodeView>(R.id.et_pin).length() >= PinCodeView.PIN_LENGTH) {
                observeCheckCode(
                    CheckCodeRequest().also {
                        it.code =
                            requireView().findViewById<PinCodeView>(R.id.et_pin).getText().toString().trim()
                        // The receiver follows the active step, so the server checks the code
                        // against the number that received it.
                        it.receiver = if (isFirstChecked) {
                            profileFull.profile?.newPhoneNumber
                        } else {
                            profileFull.profile?.user?.phoneNumber
                        }
                    }
                )
            } else {
                notify(R.string.enter_verification_code)
            }
        }
        // The label can only be tapped after a countdown finishes, because startTimer makes it
        // non-clickable and only onFinish makes it clickable again.
        requireView().findViewById<TextView>(R.id.tv_time_remaining).setOnClickListener {
            observeResendCode(
                SendCodeRequest().also {
                    it.type = LoginType.PHONE.type
                    it.receiver = if (isFirstChecked) {
                        profileFull.profile?.newPhoneNumber
                    } else {
                        profileFull.profile?.user?.phoneNumber
                    }
                }
            )
        }
        // On entry, resend stays blocked for two minutes.
        startTimer()
        // This registers a second observer on the same data. Both assign profileFull and redraw the
        // title, so the extra one changes no state.
        observerFullProfile()
    }

    /**
     * Cancelling here stops ticks from calling requireView after the view is gone, where it would
     * throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resendCodeCountDownTimer?.cancel()
    }

    /**
     * The dialog reports both buttons through this callback, and both lead to account settings.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        findNavController().navigate(R.id.action_phoneUpdateVerificationFragment_to_accountSettingsFragment)
    }

    /**
     * Bound to viewLifecycleOwner, so it stops with the view. Null emissions are skipped and the
     * previous profileFull is kept.
     */
    private fun observerFullProfile() {
        phoneUpdateVerificationViewModel.getFullProfileLocally().observe(
            viewLifecycleOwner,
            Observer {
                it?.let {
                    profileFull = it
                    if (isFirstChecked) initNewPhoneUpdateView() else initOldPhoneUpdateView()
                }
            }
        )
    }

    /**
     * Success with isFound true finishes step two by updating the number, or moves step one on to
     * the new number. Success with isFound false shows receiver_not_found. An error shows the
     * server message or the generic retry text.
     */
    private fun observeCheckCode(checkCodeRequest: CheckCodeRequest) {
        setLoading(true)
        phoneUpdateVerificationViewModel.checkCode(checkCodeRequest).observe(
            viewLifecycleOwner,
            Observer<Resource<CheckCodeResponse>> {
                if (it.fetchStatus.isOnSuccess) {
                    setLoading(false)
                    // Both data and isFound are asserted non-null, so a success without them
                    // throws here.
                    if (it.data!!.isFound!!) {
                        if (isFirstChecked) {
                            observeUpdatePhoneNumber(
                                UpdatePhoneRequest().apply {
                                    phoneNumber = profileFull.profile?.newPhoneNumber
                                }
                            )
                        } else {
                            // Old number confirmed; continue with a code sent to the new number
                            isFirstChecked = true
                            // The flag was flipped first, so the resend's success handler redraws
                            // the title with the new number.
                            resetTimer()
                            requireView().findViewById<PinCodeView>(R.id.et_pin).setText("")
                            observeResendCode(
                                SendCodeRequest().apply {
                                    receiver = profileFull.profile?.newPhoneNumber
                                    type = LoginType.PHONE.type
                                }
                            )
                        }
                    } else {
                        notify(R.string.receiver_not_found)
                    }
                } else if (it.fetchStatus.isOnError) {
                    setLoading(false)
                    if (it.message.isNullOrEmpty()) notify(R.string.error_common_try_again) else notify(it.message.toString())
                }
            }
        )
    }

    private fun observeUpdatePhoneNumber(updatePhoneRequest: UpdatePhoneRequest) {
        setLoading(true)
        phoneUpdateVerificationViewModel.updatePhoneRequest(updatePhoneRequest).observe(
            viewLifecycleOwner,
            Observer<Resource<out BaseResponse>> {
                // Success and error end the loading state; an error shows the server's message or
                // the generic retry text.
                if (it.fetchStatus.isOnSuccess) {
                    // The success dialog opens before the loading state is cleared; its callback
                    // handles navigation.
                    showDialogSingle()
                    setLoading(false)
                } else if (it.fetchStatus.isOnError) {
                    setLoading(false)
                    if (it.message.isNullOrEmpty()) notify(R.string.error_common_try_again) else notify(it.message.toString())
                }
            }
        )
    }

    /**
     * Statuses that are neither success nor error are ignored, so loading stays on until one of
     * them arrives. On success, the title is redrawn for the new number when in step two, and the
     * countdown restarts.
     */
    private fun observeResendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        phoneUpdateVerificationViewModel.sendCode(sendCodeRequest).observe(
            viewLifecycleOwner,
            Observer {
                if (it.fetchStatus.isOnSuccess) {
                    setLoading(false)
                    if (isFirstChecked) initNewPhoneUpdateView()
                    startTimer()
                } else if (it.fetchStatus.isOnError) {
                    setLoading(false)
                    if (it.message.isNullOrEmpty()) notify(R.string.error_common_try_again) else notify(it.message.toString())
                }
            }
        )
    }

    /**
     * Used when switching steps. It disables the label, cancels any running countdown and starts a
     * fresh two-minute one.
     */
    private fun resetTimer() {
        requireView().findViewById<TextView>(R.id.tv_time_remaining).isClickable =
            false
        requireView().findViewById<TextView>(R.id.tv_time_remaining).isFocusable =
            false
        resendCodeCountDownTimer?.cancel()
        startTimer()
    }

    /**
     * Counts down 120 seconds, ticking every 1000 ms. Cancelling the previous timer first means
     * only one timer writes to the label.
     */
    private fun startTimer() {
        requireView().findViewById<TextView>(R.id.tv_time_remaining).isClickable =
            false
        requireView().findViewById<TextView>(R.id.tv_time_remaining).isFocusable =
            false
        resendCodeCountDownTimer?.cancel()
        resendCodeCountDownTimer = object :
            CountDownTimer(
                TimeUnit
                    .SECONDS
                    .toMillis(120),
                1000
            ) {
            // Shows the resend text and makes the label clickable again; isFocusable stays false.
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tv_time_remaining).text =
                    resources.getText(R.string.resend_sms)
                requireView().findViewById<TextView>(R.id.tv_time_remaining).isClickable =
                    true
                resendCodeCountDownTimer = null
            }

            // Formats the remaining time as mm:ss by subtracting whole minutes from total seconds.
            // For example, 95,000 ms gives 1 minute and 95 minus 60 equals 35 seconds, shown as
            // "01:35".
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_time_remaining).text =
                    String.format(
                        "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        )
                    )
            }
        }.start()
    }

    /**
     * Builds the title for the current number. For the number 15550001 the text reads "<start
     * text> +15550001 <number_with_indent>", and only the digits are bold, not the plus sign. The
     * bold range starts at the first indexOf match, so it lands on an earlier copy of the digits
     * if the start text contains one.
     */
    private fun initOldPhoneUpdateView() {
        val phoneNumber = profileFull.profile?.user?.phoneNumber

        if (phoneNumber.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_passcode_title).text =
                getString(R.string.enter_code_description)
        } else {
            val sb =
                "${getString(R.string.sms_verify_start_text).plus(" ")}+$phoneNumber ${getString(
                    R.string.number_with_indent
                )}"
            val spanStringBuilder = SpannableStringBuilder(sb)
            spanStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                sb.indexOf(phoneNumber),
                sb
                    .indexOf(phoneNumber) + phoneNumber.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            requireView().findViewById<TextView>(R.id.tv_passcode_title).text =
                spanStringBuilder
        }

        // The receiver label is the same in both steps; only the title differs.
        requireView().findViewById<TextView>(R.id.tv_verification_receiver).text =
            getString(R.string.confirm_your_number)
    }

    /**
     * Same construction as initOldPhoneUpdateView but reads profile.newPhoneNumber. With no new
     * number, it falls back to the generic description.
     */
    private fun initNewPhoneUpdateView() {
        val phoneNumber = profileFull.profile?.newPhoneNumber

        if (phoneNumber.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_passcode_title).text =
                getString(R.string.enter_code_description)
        } else {
            val sb =
                "${getString(R.string.sms_verify_start_text).plus(" ")}+$phoneNumber ${getString(
                    R.string.number_with_indent
                )}"
            val spanStringBuilder = SpannableStringBuilder(sb)
            spanStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                sb.indexOf(phoneNumber),
                sb
                    .indexOf(phoneNumber) + phoneNumber.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            requireView().findViewById<TextView>(R.id.tv_passcode_title).text =
                spanStringBuilder
        }

        requireView().findViewById<TextView>(R.id.tv_verification_receiver).text =
            getString(R.string.confirm_your_number)
    }

    /**
     * Despite its name, fragmentManager holds the dialog. The message is empty and only one button
     * is offered, and this fragment is registered as the selector after show, so onClick receives
     * the choice.
     */
    private fun showDialogSingle() {
        val fragmentManager = OptionsDialogFragment.newInstance(
            getString(R.string.profile_data_updated_title),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        fragmentManager.show(
            requireActivity().supportFragmentManager,
            fragmentManager.tag
        )
        fragmentManager.setSelector(this)
    }

    /**
     * Disables the next button, the pin field and the resend label while a request is pending.
     * Re-enabling the label does not make it clickable again; that stays with the countdown.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled =
                false
            requireView().findViewById<PinCodeView>(R.id.et_pin).isEnabled =
                false
            requireView().findViewById<TextView>(R.id.tv_time_remaining).isEnabled =
                false
        } else {
            hideProgress()
            requireView().findViewById<PinCodeView>(R.id.et_pin).isEnabled =
                true
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled =
                true
            requireView().findViewById<TextView>(R.id.tv_time_remaining).isEnabled =
                true
        }
    }
}
