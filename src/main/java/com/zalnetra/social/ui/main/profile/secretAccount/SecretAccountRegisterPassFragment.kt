/*
 * Collects a four-digit passcode twice on a number pad and then registers a secret account with
 * it. Digits fill pass until it holds four, then repeatPass. Each keypress writes the current
 * buffer into et_pin, and afterTextChanged acts when that text reaches four characters: after the
 * first code it clears the field and shows the repeat title; on a match it sets the entry code on
 * secretAuthPerson and starts registration; on a mismatch it shakes the field and starts over. On
 * success the code is saved, the returned inner phone number is stored and a dialog leads to the
 * profile screen.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View

import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.zalnetra.extraview.numpad.NumPadListener
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.SecretAuthPerson
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment

import kotlinx.android.synthetic.main.fragment_secret_acc_pass_register.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class SecretAccountRegisterPassFragment : BaseFragment(), NumPadListener, TextWatcher,
    OptionsDialogFragment.OptionsDialogSelector {
    companion object {
        @JvmStatic
        fun newInstance() = SecretAccountRegisterPassFragment()

    }

    private val secretAccountRegisterPassViewModel: SecretAccountRegisterPassViewModel by viewModel()
    /**
     * pass holds the first entry, at most four digits; repeatPass only starts filling once pass
     * has four.
     */
    private var pass = ""
    private var repeatPass = ""
    private var generatedInnerPhoneNumber: String = ""

    /**
     * Stays a fresh default instance until observeSecretAuthPerson delivers the repository's
     * value, so registration sends whatever this holds at that moment.
     */
    private var secretAuthPerson: SecretAuthPerson = SecretAuthPerson()
    private lateinit var navController: NavController

    override fun layoutId() = R.layout.fragment_secret_acc_pass_register

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        et_pin.addTextChangedListener(this)
        np.setOnNumPadListener(this)
        setPinTitle()
        observeSecretAuthPerson()
    }


    /**
     * Trims the repeat buffer first, so once confirmation has begun backspace cannot reach the
     * first code; with both buffers empty it does nothing.
     */
    override fun onDeletePressed() {
        if (repeatPass.isNotEmpty()) {
            repeatPass = repeatPass.dropLast(1)
            // afterTextChanged only sees what is written to et_pin, so every buffer change is
            // mirrored here.
            et_pin.text = repeatPass
        } else if (pass.isNotEmpty()) {
            pass = pass.dropLast(1)
            et_pin.text = pass
        }
    }

    /**
     * Example: after 1,2,3,4 pass is "1234"; a following 5 goes to repeatPass as "5"; once both
     * hold four digits further presses are ignored.
     */
    override fun onNumPressed(num: Int?) {
        if (pass.length < 4) {
            pass += num.toString()
            et_pin.text = pass
        } else if (pass.length == 4 && repeatPass.length < 4) {
            repeatPass += num.toString()
            et_pin.text = repeatPass
        }
    }

    /**
     * Only the success dialog uses this fragment as its selector, so either button flags the
     * secret-number dialog for the profile screen and then navigates there.
     */
    override fun onClick(isPositiveClicked: Boolean) {
        secretAccountRegisterPassViewModel.setShowSecretNumberDialog(true)
        navController.navigate(R.id.action_registerSecretAccountPassFragment_to_navigation_profile)
    }

    private fun observeRegisterSecretAuth() {
        // Each call starts a new registration and subscribes a new observer, tied to the view's
        // lifecycle.
        secretAccountRegisterPassViewModel.registerSecretAcc(secretAuthPerson).observe(viewLifecycleOwner, androidx.lifecycle.Observer { resource ->
            when {
                resource.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    // The code is saved before resetPass clears repeatPass; swapping these steps
                    // would save an empty string.
                    secretAccountRegisterPassViewModel.savePass(repeatPass)
                    resource.data?.profile?.innerPhoneNumber?.let {
                        generatedInnerPhoneNumber = it
                        secretAccountRegisterPassViewModel.setLastSecretPhoneNumber(it)
                    }
                    resetPass()
                    showDialogSingle()
                }

                resource.fetchStatus.isOnError -> {
                    resetPass()
                    setLoading(false)
                    // Only status 400 shows a message; other errors just reset the entry silently.
                    when(resource.statusCode){
                        400 -> showExistDialog()
                    }
                }

                resource.fetchStatus.isOnLoading -> {
                    setLoading(true)
                }

                else -> {
                    setLoading(false)
                }
            }
        })
    }

    private fun observeSecretAuthPerson() {
        secretAccountRegisterPassViewModel.getSecretAuthPerson().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.let {
                secretAuthPerson = it
            }
        })
    }


    /**
     * Returns to the first-entry state, including the original two-line title.
     */
    private fun resetPass() {
        pass = ""
        repeatPass = ""
        et_pin.text = ""
        setPinTitle()
    }

    private fun setPinTitle() {
        val title = getString(R.string.add_pass_code_desc)
        val subtitle = getString(R.string.secret_account_with_brackets)
        val passcodeTitle = "$title\n$subtitle"

        val spannableString = SpannableStringBuilder(passcodeTitle)
        // The subtitle's span runs from its first index for its length; for title "A" and subtitle
        // "B" the text is "A\nB" and bold covers 2 to 3.
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            passcodeTitle.indexOf(subtitle, 0),
            passcodeTitle.indexOf(subtitle, 0) + subtitle.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_passcode_title.text = spannableString
    }

    private fun resetPinTitle() {
        tv_passcode_title.text = getString(R.string.repeat_the_passcode)
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Example: typing 1234 leaves pass full and repeatPass empty, so the field is cleared,
        // which fires again with length 0 and matches no branch. Typing 1234 again registers;
        // typing 1235 animates and resets both buffers.
        if (s.toString().length == 4 && pass.length == 4 && repeatPass.length < 4) {
            et_pin.text = ""
            resetPinTitle()
        } else if (s.toString().length == 4 && pass.length == 4 && repeatPass.length == 4 && pass == repeatPass) {
            secretAuthPerson.entryCode = repeatPass
            observeRegisterSecretAuth()
        } else if (s.toString().length == 4 && pass.length == 4 && repeatPass.length == 4 && pass != repeatPass) {
            yoYoAnimation(et_pin)
            resetPass()
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            // The pad is disabled while loading so no digits are added during the request.
            np.isEnabled = false
        } else {
            hideProgress()
            np.isEnabled = true
        }
    }

    private fun showDialogSingle() {
        val options = OptionsDialogFragment.newInstance(
            getString(R.string.secret_acc_register_success_desc),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.ok),
            getString(R.string.negative)
        )
        options.show(requireActivity().supportFragmentManager, options.tag)
        // The selector is attached right after show, and onClick above then handles the button.
        options.setSelector(this)
    }

    private fun showExistDialog() {
        val options = OptionsDialogFragment.newInstance(
            getString(R.string.profile_with_that_key_exist),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.ok),
            getString(R.string.negative)
        )
        options.show(requireActivity().supportFragmentManager, options.tag)
        // An empty selector keeps this dialog from navigating, leaving the user on the reset
        // passcode screen to try again.
        options.setSelector(object : OptionsDialogFragment.OptionsDialogSelector{
            override fun onClick(isPositiveClicked: Boolean) {
            }

        })
    }

}
