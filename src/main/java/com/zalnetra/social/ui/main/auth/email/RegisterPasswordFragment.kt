/*
 * Collects a registration password, checks it, stores it on the shared auth person and moves on to
 * the policy screen. On view creation it sets up the back arrow, then starts observing the view
 * model's auth person so that the local copy is replaced by the repository's. It then attaches the
 * Next handler. That handler checks the trimmed length, then checks that the confirmation matches,
 * writes the password, saves the person through the view model and navigates; each failed check
 * shows its own message.
 */
package com.zalnetra.social.ui.main.auth.email

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_register_password_email_type.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterPasswordFragment : BaseFragment() {
    private lateinit var navController: NavController
    private var authPerson = AuthPerson()
    private val registerPasswordViewModel: RegisterPasswordViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        requireView().toolbar.setNavigationIcon(R.drawable.ic_back)
        requireView().toolbar.setNavigationOnClickListener { onBackPressed() }
        // Observing replaces the default empty person, so other fields the repository holds stay
        // in place when the password is added and saved back.
        observerAuthPerson()
        requireView().btn_next.setOnClickListener {
            // Both fields are trimmed before any check: "  abc1234 " is 7 characters and fails
            // with the length error, and the confirmation is compared only once the length check
            // passes.
            if (requireView().et_pass.text.isNullOrEmpty()
                .not() && requireView().et_pass.text.toString().trim().length >= 8
            ) {
                if (requireView().et_confirm_pass.text.isNullOrEmpty()
                        .not() && requireView().et_confirm_pass.text.toString().trim()
                        .equals(requireView().et_pass.text.toString().trim())
                ) {
                    authPerson.password = requireView().et_confirm_pass.text.toString().trim()
                    registerPasswordViewModel.setAuthPerson(authPerson)
                    navController.navigate(R.id.action_registerPasswordEmailTypeFragment_to_policyFragment)
                } else {
                    notify(R.string.password_compare_error)
                }
            } else {
                notify(R.string.password_length_error)
            }
        }
    }

    private fun observerAuthPerson() =
        registerPasswordViewModel.getAuthPerson().observe(viewLifecycleOwner, {
            // A null value is ignored, so the last non-null person, or the default one, stays in
            // use.
            if (it != null) authPerson = it
        })

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    override fun layoutId(): Int = R.layout.fragment_register_password_email_type

    companion object {
        @JvmStatic
        fun newInstance() =
            RegisterPasswordFragment()

    }
}
