/*
 * Runs a four-digit PIN screen that switches the signed-in profile. Digits from the number pad
 * build up in `pass` and are mirrored into et_pin. Once the field and `pass` both hold four
 * characters, the fragment either switches back to the main account or sends the code as a
 * secret-account entry code. Each request disables input and shows progress until a success or
 * error result arrives, and then the PIN is cleared.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.zalnetra.extraview.numpad.NumPadListener
import com.zalnetra.social.R
import com.zalnetra.social.models.requests.LoginSecretAccRequest
import com.zalnetra.social.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_secret_acc_pass.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class SecretAccountPassFragment : BaseFragment(), NumPadListener, TextWatcher {

    /**
     * Supplied by Koin; every network call and the stored-pass lookups go through it.
     */
    private val secretAccountPassViewModel: SecretAccountPassViewModel by viewModel()

    private lateinit var navController: NavController
    /**
     * Source of truth for the entered digits, holding 0 to 4 characters; et_pin only displays it.
     */
    private var pass = ""

    override fun layoutId() = R.layout.fragment_secret_acc_pass

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Because of this listener, each setText from the keypad handlers re-enters
        // afterTextChanged, which is where submission happens.
        et_pin.addTextChangedListener(this)
        np.setOnNumPadListener(this)
        tv_register.setOnClickListener {
            navController.navigate(R.id.action_secretAccountPassFragment_to_secretAccountOnBoardingFragment)
        }
    }

    /**
     * Drops the last digit, for example "123" becomes "12"; on an empty PIN it does nothing.
     */
    override fun onDeletePressed() {
        if (pass.isNotEmpty()) {
            pass = pass.dropLast(1)
            et_pin.setText(pass)
        }
    }

    /**
     * Appends digits only while fewer than four are held, for example "12" plus 3 gives "123"; a
     * fifth press is ignored.
     */
    override fun onNumPressed(num: Int?) {
        if (pass.length < 4) {
            pass = "$pass$num"
            et_pin.setText(pass)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Submits only when the field text and `pass` both have four characters. The setText("") below
     * re-enters this method with empty text, which fails the check, so the code is not sent twice;
     * `pass` stays full until resetPin runs after the result.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().length == 4 && pass.length == 4) {
            et_pin.setText("")
            // A code equal to the stored current pass switches back to the main account; any other
            // code is tried as a secret-account entry code.
            if (pass == secretAccountPassViewModel.getCurrentPass()) {
                observeLoginToMain()
            } else {
                observeLoginSecreteAcc(pass)
            }
        }
    }

    //region Network
    private fun observeLoginSecreteAcc(keyCode: String) {
        val request = LoginSecretAccRequest()
        request.entryCode = keyCode
        setLoading(true)
        // Observed with viewLifecycleOwner so the observer goes away with the view; statuses other
        // than success and error leave the progress showing.
        secretAccountPassViewModel.loginSecretAcc(request).observe(viewLifecycleOwner, Observer { res ->
            when {
                res.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    Glide.get(requireContext()).clearMemory()
                    navController.navigate(R.id.action_secretAccountPassFragment_to_navigation_profile)
                    // Stores the code that just succeeded, which afterTextChanged compares later
                    // entries against.
                    secretAccountPassViewModel.saveCurrentPass(keyCode)
                    resetPin()
                }
                res.fetchStatus.isOnError() -> {
                    // A rejected code animates the PIN field and re-enables input.
                    yoYoAnimation(et_pin)
                    setLoading(false)
                    resetPin()
                }
                else -> {
                }
            }
        })
    }

    private fun observeLoginToMain() {
        setLoading(true)
        secretAccountPassViewModel.loginMainAcc().observe(viewLifecycleOwner, Observer { res ->
            when {
                res.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    navController.navigate(R.id.action_secretAccountPassFragment_to_navigation_profile)
                    // Clears the stored code after returning to the main account.
                    secretAccountPassViewModel.saveCurrentPass("")
                    resetPin()
                }
                res.fetchStatus.isOnError() -> {
                    notify(R.string.error_common_try_again)
                    setLoading(false)
                    resetPin()
                }
                res.fetchStatus.isOnLast() -> {

                }
                res.fetchStatus.isOnLoading() -> {

                }
            }
        })
    }
    //endregion

    //region Helpers
    private fun resetPin() {
        et_pin.setText("")
        pass = ""
    }

    /**
     * Locks the keypad and the register link while a request runs, so no new code can be entered
     * until success or error unlocks them.
     */
    private fun setLoading(isLoading: Boolean) = if (isLoading) {
        showProgress()
        np.isEnabled = false
        tv_register.isEnabled = false
    } else {
        hideProgress()
        np.isEnabled = true
        tv_register.isEnabled = true
    }
    //endregion

    companion object {
        @JvmStatic
        fun newInstance() = SecretAccountPassFragment()
    }
}
