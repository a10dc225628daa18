/*
 * Lets the user add or change the account email by checking each debounced edit of the field in
 * stages: first the local format, then (in change mode) a comparison with the stored address, then
 * a server lookup. Only an address the server reports as unused switches the toolbar into its
 * confirm state. The stored profile is observed first, and it sets whether this is an add (no
 * stored email) or a change; that choice later picks who receives the code and the navigation
 * argument. Confirming sends a verification code and navigates on success. The error, success and
 * reset helpers change the input's end icon and the toolbar together.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.google.android.material.textfield.TextInputEditText
import com.zalnetra.social.R
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.enums.LoginType
import com.zalnetra.social.utils.util.DebouncingEditTextListener

import kotlinx.android.synthetic.main.fragment_account_edt_email.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountEditEmailFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    private val accountEditEmailViewModel: AccountEditEmailViewModel by viewModel()
    private var profileFull: ProfileFull = ProfileFull()
    private lateinit var navController: NavController
    /**
     * True when the stored profile has no email; it is set asynchronously by the profile observer,
     * so edits made before the profile arrives are treated as a change.
     */
    private var isAdd = false
    companion object {
        @JvmStatic
        fun newInstance() = AccountEditEmailFragment()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_account_edt_email
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        requireView().findViewById<TextInputEditText>(R.id.et_email).setText("")

        observeGetFullProfileLocally()

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        et_email.addTextChangedListener(
            DebouncingEditTextListener(
                viewLifecycleOwner,
                { text ->
                    text?.let {
                        // Empty text clears the error and removes the done item, so confirm cannot
                        // send an address from an earlier check.
                        if (it.isEmpty()) {
                            hideEmailError()
                            resetToolbarConfirm()
                        } else {
                            if (isAdd) {
                                if (!AppUtils.checkEmail(it)) {
                                    resetToolbarConfirm()
                                    emailError(getString(R.string.email_validation_error))
                                } else {
                                    observeCheckEmail(text)
                                }
                            } else {
                                if (!AppUtils.checkEmail(it)) {
                                    resetToolbarConfirm()
                                    emailError(getString(R.string.email_validation_error))
                                } else {
                                    // Only change mode rejects the current address; the raw text
                                    // is compared, so typing exactly the stored email shows the
                                    // compare error instead of a server check.
                                    if (profileFull.profile?.user?.email == text) {
                                        resetToolbarConfirm()
                                        emailError(getString(R.string.email_compare_error))
                                    } else {
                                        observeCheckEmail(text)
                                    }
                                }
                            }
                        }
                    }
                }
            )
        )
    }

    private fun observeGetFullProfileLocally() {
        accountEditEmailViewModel.getProfileLocally().observe(viewLifecycleOwner, Observer {
            if (it != null){
                profileFull = it

                val email = profileFull.profile?.user?.email
                isAdd = email.isNullOrEmpty()
            }
        })
    }

    private fun observeCheckEmail(email: String) {
        setLoading(true)
        // Every debounced value that passes local checks registers another observer tied to
        // viewLifecycleOwner; each branch clears the loading indicator.
        accountEditEmailViewModel.checkEmail(email).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    it.data?.let { data ->
                        if (data.isExist == true) {
                            resetToolbarConfirm()
                            emailError(getString(R.string.such_email_exist))
                        } else {
                            setToolbarConfirm()
                            // Set only after the server reports the address is unused. The checked
                            // address is trimmed here.
                            profileFull.profile?.newEmail =
                                email.trim()
                            emailSuccess()
                        }
                    } ?: throw NullPointerException()
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                }
                else -> {
                    setLoading(false)

                }
            }
        })
    }

    private fun observeSendCodeRequest(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        accountEditEmailViewModel.sendCode(sendCodeRequest).observe(viewLifecycleOwner, Observer {
            when {
                it.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    // isAdd is passed so the verification screen knows which flow it continues;
                    // the key matches the one in the directions class.
                    navController.navigate(
                        R.id.action_accountEdtEmailFragment_to_emailUpdateVerificationFragment,
                        bundleOf("isAdd" to isAdd)
                    )
                }
                it.fetchStatus.isOnError -> {
                    setLoading(false)
                }
                else -> {
                    setLoading(false)
                }
            }
        })
    }

    private fun setToolbarConfirm() {
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_done_max)
        // While confirm is shown, the navigation icon asks before discarding instead of going
        // straight back.
        toolbar.setNavigationOnClickListener{
            showDialog()
        }

        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_done -> {
                    val request = SendCodeRequest()
                    request.type = LoginType.EMAIL.type
                    // In change mode the code goes to the current stored email, not the new one;
                    // in add mode it goes to newEmail, which is set only after a server check
                    // found it unused.
                    request.receiver = if (!isAdd) profileFull.profile?.user?.email else profileFull.profile?.newEmail
                    observeSendCodeRequest(request)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Undoes setToolbarConfirm: removes the done item and restores plain back navigation. It runs
     * on every empty, invalid or taken address.
     */
    private fun resetToolbarConfirm() {
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.menu.clear()
        toolbar.setNavigationOnClickListener{
            onBackPressed()
        }
    }

    private fun initEmailEndIconListener() {
        // Clearing the text also reaches the debounced listener's empty branch, which resets the
        // toolbar.
        tl_email_layout.setEndIconOnClickListener {
            et_email.setText("")
            hideEmailError()
        }
    }
    private fun disableEmailEndIconListener() {
        // Removing the listener makes the green check icon inert, while the red clear icon stays
        // clickable.
        tl_email_layout.setEndIconOnClickListener(null)
    }
    private fun emailError(error: String) {

        tl_email_layout.isErrorEnabled = true
        tl_email_layout.error = error
        tl_email_layout.endIconDrawable = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_clear_red
        )
        initEmailEndIconListener()
    }
    private fun emailSuccess() {
        hideEmailError()
        tl_email_layout.endIconDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_green)
        disableEmailEndIconListener()
    }
    private fun hideEmailError() {
        // Also removes the end icon, so an empty field shows neither clear nor check.
        tl_email_layout.error = ""
        tl_email_layout.isErrorEnabled = false
        tl_email_layout.endIconDrawable = null

    }

    private fun showDialog(){
        val dialog = OptionsDialogFragment.newInstance(
            getString(R.string.update_change_losing_desc),
            "",
            OptionsDialogEnum.DOUBLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        dialog.show(requireActivity().supportFragmentManager, dialog.tag)
        // The selector is attached after show; this fragment's onClick then receives the button
        // choice.
        dialog.setSelector(this)
    }

    override fun onClick(isPositiveClicked: Boolean) {
        if (isPositiveClicked) {
            // Only the positive button leaves; the negative one keeps the unsaved edit open.
            onBackPressed()
        }
    }

    private fun setLoading(isLoading: Boolean) {
        when (isLoading) {
            true -> showProgress()
            else -> hideProgress()
        }
    }
}
