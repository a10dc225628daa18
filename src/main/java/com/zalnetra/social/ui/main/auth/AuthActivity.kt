/*
 * Hosts the auth layout; when the activity is destroyed, it calls its Koin-provided AuthViewModel,
 * which passes an auth-user reset on to the user repository.
 */
package com.zalnetra.social.ui.main.auth

import android.os.Bundle
import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthActivity: BaseActivity() {

    private val authViewModel: AuthViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
    }

    override fun onDestroy() {
        authViewModel.clearAuthUser()
        super.onDestroy()
    }
}
