/*
 * Connects the recovery fragment to the repositories. getAuthPerson hands back the user
 * repository's stored AuthPerson LiveData, and forgetPasswordRequest passes the request directly
 * to the auth repository.
 */
package com.zalnetra.social.ui.main.auth.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.ChangePasswordRequest
import com.zalnetra.social.models.responses.ChangePasswordResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository

class RecoverPasswordViewModel constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    fun getAuthPerson(): MutableLiveData<AuthPerson> {
        return userRepository.getAuthUser()
    }

    /**
     * Returns the repository's LiveData unchanged, and the fragment reads its fetch status to tell
     * success from error.
     */
    fun forgetPasswordRequest(changePasswordRequest: ChangePasswordRequest): LiveData<Resource<ChangePasswordResponse>> {
        return authRepository.forgetPassword(changePasswordRequest)
    }
}
