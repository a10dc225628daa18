/*
 * Gives the recover-password screen the shared AuthPerson from UserRepository, plus a call that
 * sends a ChangePasswordRequest through AuthRepository. Both methods delegate directly, and the
 * class keeps no state.
 */
package com.zalnetra.social.ui.main.auth.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.ChangePasswordRequest
import com.zalnetra.social.models.responses.ChangePasswordResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository

class RecoverPasswordViewModel(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()

    /**
     * The returned LiveData carries this request's Resource status, which the caller watches for
     * success or error.
     */
    fun forgetPasswordRequest(
        changePasswordRequest: ChangePasswordRequest
    ): LiveData<Resource<ChangePasswordResponse>> = authRepository.forgetPassword(changePasswordRequest)

}
