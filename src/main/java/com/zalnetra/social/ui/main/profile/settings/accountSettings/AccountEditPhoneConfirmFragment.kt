/*
 * Shows a confirmation screen for changing the account phone number, then requests a verification
 * code before moving on to the verification screen. When the view is created it observes the
 * locally stored full profile, and each emission replaces the profileFull field and rebuilds the
 * title. The Next button reads that field to build a phone-type SendCodeRequest and observes the
 * send result while the progress indicator is shown. On success it navigates, and on error it
 * shows a one-button dialog.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.enums.LoginType

import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountEditPhoneConfirmFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    /**
     * Starts as an empty ProfileFull, so the safe-call chains on it work before any data arrives.
     * It is replaced by newInstance and again by each local profile emission.
     */
    private var profileFull: ProfileFull = ProfileFull()
    private val accountEditPhoneConfirmViewModel: AccountEditPhoneConfirmViewModel by viewModel()
    private lateinit var navController: NavController

    override fun layoutId() = R.layout.fragment_account_edt_phone_confirm

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        navController = findNavController()
        observeGetProfileFullLocally()

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            val sendCodeRequest = SendCodeRequest()
            sendCodeRequest.type = LoginType.PHONE.type
            // The field is read at click time, so the code goes to the current stored phone
            // number, not the new one. It is null when the profile or user is absent.
            sendCodeRequest.receiver = profileFull.profile?.user?.phoneNumber
            observeSendCode(sendCodeRequest)
        }
    }

    private fun observeSendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        // Observing with viewLifecycleOwner ties the observer to the view's lifetime. Each tap
        // adds a separate observer to the LiveData that its own send call returned.
        accountEditPhoneConfirmViewModel.sendCode(sendCodeRequest).observe(viewLifecycleOwner) { voidResource ->
            if (voidResource.fetchStatus.isOnSuccess) {
                setLoading(false)
                // Uses the raw action id with isAdd set to false, which is the same action and
                // argument the Directions class builds.
                navController.navigate(
                    R.id.action_phoneUpdateConfirmationFragment_to_phoneUpdateVerificationFragment, bundleOf("isAdd" to false)
                )
            } else if (voidResource.fetchStatus.isOnError) {
                setLoading(false)
                showDialog(getString(R.string.error_common_try_again_later))
            } else {
                setLoading(false)
            }
        }
    }

    private fun observeGetProfileFullLocally() {
        accountEditPhoneConfirmViewModel.getProfileFullLocally().observe(viewLifecycleOwner) { profileFull ->
            this.profileFull = profileFull
            initView()
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading)
            showProgress()
        else
            hideProgress()
    }

    private fun showDialog(notifyMessage: String) {
        OptionsDialogFragment.newInstance(
            notifyMessage, "",
            OptionsDialogEnum.SINGLE_BUTTON, getString(R.string.positive), getString(R.string.negative)
        ).apply {
            show(this@AccountEditPhoneConfirmFragment.requireActivity().supportFragmentManager, tag)
            setSelector(this@AccountEditPhoneConfirmFragment)
        }
    }

    override fun onClick(isPositiveClicked: Boolean) {

    }

    private fun initView() {
        val phoneNumber = profileFull.profile?.user?.phoneNumber
        // An empty or missing current number falls back to the enter-code description, with no
        // bolding.
        if (phoneNumber.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_new_phone_title).text = getString(R.string.enter_code_description)
        } else {
            // Example: a stored 123 and a new 456 give the pieces " +123" and " +456", each bolded
            // together with its leading space. indexOf locates the first occurrence of each piece
            // in the built text.
            val oldPhone = " +$phoneNumber"
            val newPhone = " +${profileFull.profile?.newPhoneNumber}"
            val text = getString(R.string.phone_number_change_confirm) + oldPhone + "  " +
                    getString(R.string.to) + newPhone + " " + getString(R.string.number_with_indent) + "?"
            val sp = SpannableString(text)
            sp.setSpan(StyleSpan(Typeface.BOLD), text.indexOf(oldPhone), text.indexOf(oldPhone) + oldPhone.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sp.setSpan(StyleSpan(Typeface.BOLD), text.indexOf(newPhone), text.indexOf(newPhone) + newPhone.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.tv_new_phone_title).text = sp
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(profileFull: ProfileFull): AccountEditPhoneConfirmFragment {
            return AccountEditPhoneConfirmFragment().apply { this.profileFull = profileFull }
        }
    }
}
