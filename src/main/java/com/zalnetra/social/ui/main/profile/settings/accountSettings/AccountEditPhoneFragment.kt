/*
 * Screen for adding a phone number or replacing the stored one. The observed local profile fills
 * `profileFull` and sets `isAdd` when no phone number is stored; in that case the old-number
 * inputs are hidden. The Next button reads both fields, so it relies on that observer having run
 * first. It validates the inputs, writes the unmasked new number onto the profile, then asks the
 * view model whether that number already exists. If the number is free, add mode sends a phone
 * code and opens verification with `isAdd` true, while change mode opens the confirmation screen.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.secondary.CountryPhoneCode
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.enums.LoginType

import kotlinx.android.synthetic.main.fragment_account_edt_phone.view.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountEditPhoneFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    override fun layoutId(): Int = R.layout.fragment_account_edt_phone

    private lateinit var navController: NavController

    private val accountEditPhoneViewModel by viewModel<AccountEditPassViewModel>()

    /**
     * Empty placeholder until `observeGetProfileFullLocally` replaces it; the new number is
     * written onto its profile before navigating on.
     */
    private var profileFull: ProfileFull = ProfileFull()

    /**
     * True when the stored profile has no phone number. It starts false, so the screen behaves in
     * change mode until the profile arrives.
     */
    private var isAdd = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        requireView().toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        observeGetProfileFullLocally()
        requireView().et_phone_code.setOnClickListener {

        }
        requireView().et_new_phone_code.setOnClickListener {

        }
        requireView().btn_next.setOnClickListener {
            // In change mode the checks run in order and only the first failing one shows its
            // dialog.
            if (!isAdd) {
                if (requireView().et_phone_number.text.isNullOrEmpty()) {
                    showDialog(getString(R.string.enter_correct_phone_number))
                } else if (AppUtils.removeMask("${requireView().et_phone_code.text.trim()}${requireView().et_phone_number.text.toString().trim()}") != profileFull.profile?.user?.phoneNumber) {
                    // Reached when the old code and number, each trimmed, joined and passed
                    // through `removeMask`, differ from the stored number; for example, a code
                    // field "+1" and number "555" are joined as "+1555" before unmasking.
                    showDialog(getString(R.string.enter_correct_old_phone_number))
                } else if (requireView().et_new_phone_number.text.isNullOrEmpty()) {
                    showDialog(getString(R.string.enter_new_phone_number))
                } else if (requireView().et_phone_number.text.toString() == requireView().et_new_phone_number.text.toString()) {
                    // This comparison uses only the two number fields as typed, without their
                    // codes or mask removal.
                    showDialog(getString(R.string.error_phone_number_the_same))
                } else {
                    // The unmasked new code plus number is kept on the profile, and that same
                    // value is the one checked for existence.
                    profileFull.profile?.newPhoneNumber =
                        AppUtils.removeMask("${requireView().et_new_phone_code.text.trim()}${requireView().et_new_phone_number.text.toString().trim()}")
                    observeCheckNewPhone(profileFull.profile?.newPhoneNumber!!)
                }
            } else {
                // In add mode there is no old number to match, so only the new number field is
                // required.
                if (requireView().et_new_phone_number.text.isNullOrEmpty()) {
                    showDialog(getString(R.string.enter_phone_number))
                } else {
                    profileFull.profile?.newPhoneNumber =
                        AppUtils.removeMask("${requireView().et_new_phone_code.text.trim()}${requireView().et_new_phone_number.text.toString().trim()}")
                    observeCheckNewPhone(profileFull.profile?.newPhoneNumber!!)
                }

            }

        }
    }

    private fun observeGetProfileFullLocally() {
        // Tied to the view lifecycle; null emissions are ignored, and each non-null emission
        // recomputes `isAdd` and the input visibility.
        accountEditPhoneViewModel.getProfileFullLocally().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                profileFull = it
                isAdd = profileFull.profile?.user?.phoneNumber.isNullOrEmpty()
                initViews()
            }
        })
    }

    /**
     * Each call registers a fresh observer on the LiveData returned by `checkPhoneNumber`, showing
     * progress until a status arrives.
     */
    private fun observeCheckNewPhone(phoneNumber: String) {
        setLoading(true)
        accountEditPhoneViewModel.checkPhoneNumber(
            phoneNumber
        ).observe(viewLifecycleOwner, Observer { resource ->
            when {
                resource.fetchStatus.isOnSuccess() -> {
                    setLoading(false)
                    resource.data?.let { response ->
                        when (response.isExist == true) {
                            true -> {
                                // The number is already registered, so the user is warned and
                                // stays on this screen.
                                showDialog(getString(R.string.account_setting_phone_edt_warning))
                            }
                            false -> {
                                // Adding needs a code sent to the new number here; changing moves
                                // on to the confirmation screen without sending one.
                                when (isAdd) {
                                    true -> {
                                        val sendCodeRequest = SendCodeRequest()
                                        sendCodeRequest.type = LoginType.PHONE.type
                                        sendCodeRequest.receiver = phoneNumber
                                        observeSendCode(sendCodeRequest)
                                    }
                                    false -> {
                                        navController.navigate(
                                            R.id.action_accountEdtPhoneFragment_to_phoneUpdateConfirmationFragment
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                resource.fetchStatus.isOnError() -> {
                    setLoading(false)
                    notify(R.string.error_common_try_again_later)
                }
                else -> {
                    setLoading(false)
                }
            }
        })
    }


    /**
     * Sends a phone-type code request; only on success does it open verification, passing `isAdd`
     * true so that screen knows a number is being added.
     */
    private fun observeSendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        accountEditPhoneViewModel.observerSendCode(sendCodeRequest)
            .observe(viewLifecycleOwner, Observer { resource ->
                when {
                    resource.fetchStatus.isOnSuccess() -> {
                        setLoading(false)
                        navController.navigate(
                            R.id.action_accountEdtPhoneFragment_to_phoneUpdateVerificationFragment,
                            bundleOf("isAdd" to true)
                        )
                    }
                    resource.fetchStatus.isOnError() -> {
                        setLoading(false)
                        notify(R.string.error_common_try_again_later)
                    }
                    else -> {
                        setLoading(false)
                    }
                }
            })
    }

    /**
     * Routes the flag to the base fragment's `showProgress` or `hideProgress`.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    private fun initViews() {
        // With no stored number there is nothing to confirm, so the old-number input row and its
        // title are hidden.
        if (isAdd) {
            requireView().ll_phone_input.visibility = View.GONE
            requireView().tv_phone_title.visibility = View.GONE
        } else {
            requireView().ll_phone_input.visibility = View.VISIBLE
            requireView().tv_phone_title.visibility = View.VISIBLE
        }
    }

    private fun setMask(countryPhoneCode: CountryPhoneCode, textView: TextView) {
        textView.text = countryPhoneCode.phoneMask!!.trim()
    }

    /**
     * Shows a single-button options dialog with the message, then registers this fragment as the
     * selector for its result.
     */
    private fun showDialog(notifyMessage: String) {
        val dialog = OptionsDialogFragment.newInstance(
            notifyMessage,
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        dialog.show(requireActivity().supportFragmentManager, dialog.tag)
        dialog.setSelector(this)
    }

    override fun onClick(isPositiveClicked: Boolean) {
    }

    companion object {

        @JvmStatic
        fun newInstance(): AccountEditPhoneFragment {
            return AccountEditPhoneFragment()
        }

    }


}
