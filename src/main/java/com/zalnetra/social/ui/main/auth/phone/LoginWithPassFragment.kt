/*
 * Runs the password step of phone sign-in. It keeps a local AuthPerson copied from the view
 * model's LiveData, and uses it to build either a LoginRequest from the typed password or a
 * SendCodeRequest for recovery. Each request is observed for the lifetime of the view, and
 * setLoading locks the inputs until it ends. Success opens MainActivity or moves to recovery
 * verification, and errors go to notify.
 */
package com.zalnetra.social.ui.main.auth.phone

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.zalnetra.social.R
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.LoginRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.ui.base.BaseFragment
import com.zalnetra.social.ui.main.MainActivity

import kotlinx.android.synthetic.main.fragment_enter_password.*

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginWithPassFragment : BaseFragment() {
    /**
     * Starts as a default AuthPerson and is replaced only by non-null emissions in
     * observeAuthPerson. A tap that comes before the first emission reads this default instance's
     * phone number.
     */
    private var authPerson = AuthPerson()

    private lateinit var navController: NavController

    private val loginWithPasswordViewModel: LoginWithPassViewModel by viewModel()

    override fun layoutId(): Int {
        return R.layout.fragment_enter_password
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for observeSendCode. It is lateinit, so it must not be used before this line runs.
        navController = Navigation.findNavController(view)

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Subscribed before the click listeners are set, so authPerson is filled in as early as
        // the view model emits.
        observeAuthPerson()

        btn_next.setOnClickListener {
            // Requires a trimmed length of at least 8. For example, "  pass123  " trims to 7
            // characters and shows password_length_error. The trimmed text, not the raw field, is
            // what goes into the request.
            when {
                (!et_pass.text.isNullOrEmpty()) && et_pass.text.toString()
                    .trim().length >= 8 -> {
                    val loginRequest = LoginRequest()
                    loginRequest.phoneNumber = authPerson.phoneNumber
                    loginRequest.password = et_pass.text.toString().trim()
                    observeLogin(loginRequest)
                }
                else -> {
                    notify(R.string.password_length_error)
                }
            }
        }

        // Recovery sends a code to the stored phone number with the stored login type. No password
        // check applies here.
        tv_forget_pass.setOnClickListener {
            val sendCodeRequest = SendCodeRequest()
            sendCodeRequest.receiver = authPerson.phoneNumber
            sendCodeRequest.type = authPerson.loginType
            observeSendCode(sendCodeRequest)
        }
    }

    private fun observeLogin(loginRequest: LoginRequest) {
        // Inputs are disabled first, so a second tap cannot start another login while this one is
        // pending.
        setLoading(true)
        // Each call returns a new LiveData with a new observer tied to viewLifecycleOwner. Any
        // status other than success or error leaves the inputs locked.
        loginWithPasswordViewModel.login(loginRequest)
            .observe(viewLifecycleOwner, Observer { loginResponseResource ->
                when {
                    loginResponseResource.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        requireActivity().startActivity<MainActivity>()
                        // Finishing the current activity means it does not stay behind
                        // MainActivity.
                        requireActivity().finish()
                    }
                    loginResponseResource.fetchStatus.isOnError -> {
                        setLoading(false)
                        when {
                            // A null or empty message falls back to the generic retry string.
                            loginResponseResource.message.isNullOrEmpty() -> {
                                notify(R.string.error_common_try_again)
                            }
                            else -> {
                                notify(loginResponseResource.message.toString())
                            }
                        }
                    }
                }
            })
    }

    private fun observeSendCode(sendCodeRequest: SendCodeRequest) {
        setLoading(true)
        loginWithPasswordViewModel.sendCode(sendCodeRequest)
            .observe(viewLifecycleOwner, Observer { booleanResource ->
                when {
                    booleanResource.fetchStatus.isOnSuccess -> {
                        setLoading(false)
                        navController.navigate(R.id.action_loginWithPassFragment_to_recoverInAuthPhoneVerificationFragment)
                    }
                    booleanResource.fetchStatus.isOnError -> {
                        setLoading(false)
                        when {
                            booleanResource.message.isNullOrEmpty() -> {
                                notify(R.string.error_common_try_again)
                            }
                            else -> {
                                notify(booleanResource.message.toString())
                            }
                        }
                    }
                }
            })
    }

    /**
     * Copies each non-null AuthPerson from the view model into authPerson. A null emission keeps
     * the previous value.
     */
    private fun observeAuthPerson() {
        loginWithPasswordViewModel.getAuthPerson()
            .observe(viewLifecycleOwner, Observer { authPersonResponse ->
                if (authPersonResponse != null) {
                    authPerson = authPersonResponse
                }
            })
    }

    private fun setLoading(isLoading: Boolean) {
        // Toggles the progress indicator together with all three inputs. Every request path must
        // therefore follow setLoading(true) with setLoading(false) on its outcome.
        when {
            isLoading -> {
                showProgress()
                et_pass.isEnabled = false
                tv_forget_pass.isEnabled = false
                btn_next.isEnabled = false
            }
            else -> {
                hideProgress()
                et_pass.isEnabled = true
                tv_forget_pass.isEnabled = true
                btn_next.isEnabled = true
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = LoginWithPassFragment()
    }
}
