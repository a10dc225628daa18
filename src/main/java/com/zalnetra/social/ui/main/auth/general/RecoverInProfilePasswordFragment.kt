/*
 * Lets the user set a new password after a phone or email code check started from the profile, and
 * sends it with that code to the server. On view creation it starts observing the locally stored
 * full profile, whose phone number goes into the request; until a profile arrives, the number
 * comes from a default ProfileFull(). Next validates both fields, builds a ChangePasswordRequest
 * from the arguments and the confirm field, and observes the view model's LiveData, with the
 * inputs locked until success or error. Success shows a one-button dialog whose answer, through
 * onClick, calls cleanBackStack with "account_settings" and then goes back.
 */
package com.zalnetra.social.ui.main.auth.general

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.core.os.bundleOf

import com.google.android.material.textfield.TextInputEditText
import com.zalnetra.social.R
import com.zalnetra.social.core.cleanBackStack
import com.zalnetra.social.core.getSupportFragmentManager
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.ChangePasswordRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogEnum
import com.zalnetra.social.ui.secondary.dialogs.OptionsDialogFragment
import com.zalnetra.social.utils.enums.PhoneVerificationType

import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecoverInProfilePasswordFragment : BaseFragment(), OptionsDialogFragment.OptionsDialogSelector {

    override fun layoutId(): Int = R.layout.fragment_recover_password
    /**
     * LazyThreadSafetyMode.NONE skips locking, since the view model is only read from lifecycle
     * and click callbacks on the main thread.
     */
    private val recoverPasswordViewModel: RecoverInProfilePasswordViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel()
    }
    /**
     * Read from the arguments that newInstance sets, so a fragment the system recreates keeps
     * them. Stay -1 and "" without them.
     */
    private val codeId: Int get() = arguments?.getInt("codeId", -1) ?: -1
    private val code: String get() = arguments?.getString("code") ?: ""
    /**
     * Reading this without the arguments of newInstance throws IllegalStateException.
     */
    private val phoneVerificationType: PhoneVerificationType
        get() = requireArguments().getSerializable("phoneVerificationType") as PhoneVerificationType
    /**
     * Replaced by each non-null profile the local LiveData emits; until then it is an empty
     * ProfileFull().
     */
    private var profileFull: ProfileFull = ProfileFull()

    companion object {
        @JvmStatic
        fun newInstance(phoneVerificationType: PhoneVerificationType, codeId: Int, code:String) = RecoverInProfilePasswordFragment().apply {
            // The enum is stored as a Serializable, which the phoneVerificationType getter casts
            // back.
            arguments = bundleOf("phoneVerificationType" to phoneVerificationType, "codeId" to codeId, "code" to code)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Started before any click handler is set, so the profile can arrive before the user taps
        // Next.
        observeFullProfileLocally()


        requireView().findViewById<TextView>(R.id.tv_password_title).text = getString(R.string.enter_new_password)

        requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back)
        requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }


        // Both checks trim the text first, so "  abcdefg " trims to 7 characters and fails the
        // length check, while a confirm field that differs only in surrounding spaces still
        // matches.
        requireView().findViewById<ImageButton>(R.id.btn_next).setOnClickListener {
            if (!requireView().findViewById<TextInputEditText>(R.id.et_pass).text.isNullOrEmpty()
                && requireView().findViewById<TextInputEditText>(R.id.et_pass).text.toString().trim().length >= 8
            ) {

                if (!requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass).text.isNullOrEmpty()
                    && requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass).text.toString().trim()
                    == requireView().findViewById<TextInputEditText>(R.id.et_pass).text.toString().trim()
                ) {

                    // Any other verification type passes both checks but sends nothing and leaves
                    // loading off.
                    if (phoneVerificationType == PhoneVerificationType.PHONE_IN_PROFILE_RECOVER) {
                        val changePasswordRequest = ChangePasswordRequest().apply {
                            this.code = this@RecoverInProfilePasswordFragment.code
                            this.codeId = this@RecoverInProfilePasswordFragment.codeId
                            this.phoneNumber = profileFull.profile?.user?.phoneNumber
                            // Taken from the confirm field, which equals the trimmed first field
                            // after the check above.
                            this.password = requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass).text.toString().trim()
                        }
                        observeRecoverPassword(changePasswordRequest)
                    } else if (phoneVerificationType == PhoneVerificationType.EMAIL_IN_PROFILE_RECOVER) {

                        val changePasswordRequest = ChangePasswordRequest().apply {
                            this.code = this@RecoverInProfilePasswordFragment.code
                            this.codeId = this@RecoverInProfilePasswordFragment.codeId
                            this.phoneNumber = profileFull.profile?.user?.phoneNumber
                            this.password = requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass).text.toString().trim()
                        }
                        observeRecoverPassword(changePasswordRequest)
                    }

                } else {
                    notify(R.string.password_compare_error)
                }
            } else {
                notify(R.string.password_length_error)
            }
        }
    }


    /**
     * Each call observes a fresh LiveData from the view model with viewLifecycleOwner, so the
     * observer is dropped with the view. Any state other than success or error is ignored, so the
     * inputs stay locked until one of those arrives.
     */
    private fun observeRecoverPassword(changePasswordRequest: ChangePasswordRequest) {
        setLoading(true)
        recoverPasswordViewModel.changePassword(changePasswordRequest).observe(viewLifecycleOwner, { resource ->
            when {
                resource.fetchStatus.isOnSuccess -> {
                    setLoading(false)
                    showDialogSingle()
                }
                resource.fetchStatus.isOnError -> {
                    setLoading(false)
                    // A server message is shown as it is, and a null or empty one falls back to
                    // the common retry text.
                    if (resource.message.isNullOrEmpty()) {
                        notify(R.string.error_common_try_again)
                    } else {
                        notify(resource.message.toString())
                    }
                }
            }
        })
    }

    private fun observeFullProfileLocally() {
        recoverPasswordViewModel.getFullProfileLocally().observe(viewLifecycleOwner, Observer {
            // Null emissions keep the previous profile.
            it?.let {
                this.profileFull = it
            }
        })
    }

    override
    /**
     * Called by OptionsDialogFragment once setSelector has registered this fragment, and both
     * answers take the same path.
     */
    fun onClick(isPositiveClicked: Boolean) {
        if (isPositiveClicked) {
            getSupportFragmentManager().cleanBackStack("account_settings")
            onBackPressed()
        } else {
            getSupportFragmentManager().cleanBackStack("account_settings")
            onBackPressed()
        }
    }

    private fun showDialogSingle() {
        val optionsDF = OptionsDialogFragment.newInstance(
            getString(R.string.profile_data_updated_title),
            "",
            OptionsDialogEnum.SINGLE_BUTTON,
            getString(R.string.positive),
            getString(R.string.negative)
        )
        optionsDF.show(requireActivity().supportFragmentManager, optionsDF.tag)
        // The selector is set right after show, so onClick here receives the dialog's answer.
        optionsDF.setSelector(this)
    }

    /**
     * Locks both password fields and Next while a request runs, so a second submission cannot
     * start. It also toggles BaseFragment's progress indicator.
     */
    private fun setLoading(load: Boolean) {
        if (load) {
            showProgress()
            requireView().findViewById<TextInputEditText>(R.id.et_pass).isEnabled = false
            requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass).isEnabled = false
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = false
        } else {
            hideProgress()
            requireView().findViewById<TextInputEditText>(R.id.et_pass).isEnabled = true
            requireView().findViewById<TextInputEditText>(R.id.et_confirm_pass).isEnabled = true
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = true
        }
    }

}
