/*
 * Collects a new password during phone sign-up, saves it through the view model, and then moves on
 * to the policy screen. The fragment keeps a working AuthPerson. Whenever the view model's
 * LiveData emits a non-null value, it replaces that copy, so the password is written onto the
 * person the repository already holds. Debounced text listeners clear the errors on both fields as
 * the user types. The next button checks the length and the match, then either saves and navigates
 * or shows one error.
 */
package com.zalnetra.social.ui.main.auth.phone

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.textfield.TextInputLayout
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.utils.util.DebouncingEditTextListener
import kotlinx.android.synthetic.main.fragment_register_password_phone_type.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterPasswordFragment : BaseFragment() {

    private val registerPasswordViewModel: RegisterPasswordViewModel by viewModel()

    /**
     * Starts empty and can be replaced by newInstance or by the observed LiveData; the password is
     * set on whichever instance is current when the button is pressed.
     */
    private var authPerson: AuthPerson = AuthPerson()
    private lateinit var navController: NavController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        requireView().toolbar.setNavigationIcon(R.drawable.ic_back)
        requireView().toolbar.setNavigationOnClickListener { onBackPressed() }

        // The observer is bound to the view lifecycle, so it stops delivering updates once the
        // view is destroyed.
        observeAuthPerson()
        // A non-null debounced change in either field clears the errors on both fields, because
        // editing one side can fix a mismatch reported on the other.
        requireView().et_pass.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) { newText ->
            if (newText != null) {
                hidePasswordError(requireView().ll_confirm_pass)
                hidePasswordError(requireView().ll_register_pass)
            }
        })

        requireView().et_confirm_pass.addTextChangedListener(DebouncingEditTextListener(viewLifecycleOwner) { newText ->
            if (newText != null) {
                hidePasswordError(requireView().ll_register_pass)
                hidePasswordError(requireView().ll_confirm_pass)
            }
        })


        requireView().btn_next.setOnClickListener {
            // Password needs at least 8 characters after trimming and must match the confirmation
            if (!requireView().et_pass.text.isNullOrEmpty() && requireView().et_pass.text.toString().trim().length >= 8 &&
                    !requireView().et_confirm_pass.text.isNullOrEmpty() &&
                    requireView().et_confirm_pass.text.toString().trim() == requireView().et_pass.text.toString().trim()) {
                // The trimmed confirmation is stored, and it equals the trimmed password at this
                // point. For example, " abcdefgh " in both fields saves "abcdefgh".
                authPerson.password = requireView().et_confirm_pass.text.toString().trim()
                registerPasswordViewModel.setAuthPerson(authPerson)
                navController.navigate(R.id.action_registerPasswordPhoneTypeFragment_to_policyFragment)
            } else {
                // Only one error is shown per press because length is checked first. A 5-character
                // password with a different confirmation shows just the length error.
                if (requireView().et_pass.text.isNullOrEmpty() || requireView().et_pass.text.toString().trim().length < 8)
                    passwordError(requireView().ll_register_pass, getString(R.string.password_length_error_short))
                else if (requireView().et_confirm_pass.text.isNullOrEmpty() || requireView().et_confirm_pass.text.toString().trim() != requireView().et_pass.text.toString().trim())
                    passwordError(requireView().ll_confirm_pass, getString(R.string.password_compare_error))
            }
        }
    }


    private fun observeAuthPerson() {
        registerPasswordViewModel.getAuthPerson().observe(viewLifecycleOwner, Observer {
            if (it != null) authPerson = it
        })
    }

    private fun passwordError(textInputLayout: TextInputLayout, errorText: String) {
        // Animates the card, then enables the layout's error area before setting its text.
        yoYoAnimation(requireView().cv_enter_phone)
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = errorText

    }

    private fun hidePasswordError(textInputLayout: TextInputLayout) {
        // Clears the text first and then disables the error area, the reverse of the order used in
        // passwordError.
        textInputLayout.error = ""
        textInputLayout.isErrorEnabled = false
    }

    override fun layoutId(): Int {
        return R.layout.fragment_register_password_phone_type
    }

    companion object {
        @JvmStatic
        fun newInstance(authPerson: AuthPerson) =
                RegisterPasswordFragment().apply {
                    // Sets the starting person, which the observer in onViewCreated can overwrite
                    // once the LiveData emits.
                    this.authPerson = authPerson
                }
    }
}
