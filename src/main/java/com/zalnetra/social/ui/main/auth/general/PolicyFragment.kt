/*
 * Shows the policy-acceptance step of registration and sends the registration request once the
 * user agrees. Two checkboxes together gate the next button, and clicking it picks email or phone
 * registration from the person's login type. The fragment observes the LiveData returned by
 * PolicyViewModel, showing progress and locking the controls until a success or error status
 * arrives. On success it opens MainActivity and finishes the host activity. The person to register
 * comes from newInstance and is then replaced by whatever value the view model's auth-person
 * LiveData emits.
 */
package com.zalnetra.social.ui.main.auth.general

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.responses.ProfileResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.MainActivity
import com.zalnetra.social.ui.secondary.PolicyReadActivity
import com.zalnetra.social.utils.enums.LoginType
import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class PolicyFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {

    private val policyViewModel: PolicyViewModel by viewModel()
    /**
     * Starts as an empty AuthPerson, so a fragment built without newInstance and before the
     * observer fires has no usable login type.
     */
    private var authPerson: AuthPerson = AuthPerson()

    companion object {
        @JvmStatic
        fun newInstance(authPerson: AuthPerson): PolicyFragment {
            val fragment = PolicyFragment()
            fragment.authPerson = authPerson
            return fragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_policy
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        requireView().findViewById<CheckBox>(R.id.cb_license).setOnCheckedChangeListener(this)
        requireView().findViewById<CheckBox>(R.id.cb_year_validation).setOnCheckedChangeListener(this)

        initPolicyTextView()
        observeAuthPerson()

        requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = false
        requireView().findViewById<ImageButton>(R.id.btn_next)
            .setOnClickListener {
                // loginType is compared with each enum's type value; any other value only shows an
                // error and sends no request.
                when (authPerson.loginType) {

                    LoginType.EMAIL.type -> observeRegisterWithEmail(authPerson)

                    LoginType.PHONE.type -> observeRegisterWithPhone(authPerson)

                    else -> notify(R.string.register_person_error)
                }
            }
    }

    /**
     * Shared by both checkboxes, so it ignores which one changed and recomputes from both states:
     * the button is enabled only when both are checked.
     */
    override fun onCheckedChanged(cb: CompoundButton, isChecked: Boolean) {
        requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled =
            requireView().findViewById<CheckBox>(R.id.cb_license).isChecked && requireView().findViewById<CheckBox>(R.id.cb_year_validation).isChecked
    }

    private fun observeRegisterWithEmail(authPerson: AuthPerson) {
        setLoading(true)
        // Only success and error statuses are handled; any other status leaves the progress
        // indicator shown and the controls locked.
        policyViewModel.registerWithEmail(authPerson).observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it.fetchStatus.isOnSuccess) {
                    setLoading(false)
                    startActivity<MainActivity>()
                    requireActivity().finish()
                } else if (it.fetchStatus.isOnError) {
                    setLoading(false)
                    // A null or empty server message falls back to the generic retry string.
                    if (it.message.isNullOrEmpty()) {
                        notify(R.string.error_common_try_again)
                    } else {
                        notify(it.message.toString())
                    }
                }
            }
        })
    }

    private fun observeRegisterWithPhone(authPerson: AuthPerson) {
        setLoading(true)
        // Same result handling as the email path, against the phone registration LiveData.
        policyViewModel.registerWithPhone(authPerson).observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it.fetchStatus.isOnSuccess) {
                    setLoading(false)
                    startActivity<MainActivity>()
                    requireActivity().finish()
                } else if (it.fetchStatus.isOnError) {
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

    private fun observeAuthPerson() {
        policyViewModel.getAuthPerson().observe(viewLifecycleOwner, Observer {
            it?.let {
                // Null emissions are skipped, so the current person is kept rather than cleared.
                authPerson = it
            }
        })
    }

    private fun initPolicyTextView() {
        val text = "${getString(R.string.policy_first_part)} ${getString(R.string.policy_last_part)}"
        val spanText = SpannableString(text)

        // Colours from the first occurrence of the last part to the end of the text; with parts
        // "A" and "B", text "A B" gives start 2 and end 3. If the first part also contains the
        // last part's text, the colour starts earlier.
        spanText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)),
            text.indexOf(getString(R.string.policy_last_part)),
            spanText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<TextView>(R.id.tv_license).text = spanText

        requireView().findViewById<TextView>(R.id.tv_license).setOnClickListener {
            startActivity<PolicyReadActivity>()
        }
    }

    /**
     * Unlocking re-enables the next button without checking the checkboxes, while locking disables
     * the button and both checkboxes.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = false
            requireView().findViewById<CheckBox>(R.id.cb_license).isEnabled = false
            requireView().findViewById<CheckBox>(R.id.cb_year_validation).isEnabled = false
        } else {
            hideProgress()
            requireView().findViewById<ImageButton>(R.id.btn_next).isEnabled = true
            requireView().findViewById<CheckBox>(R.id.cb_license).isEnabled = true
            requireView().findViewById<CheckBox>(R.id.cb_year_validation).isEnabled = true
        }
    }
}
