/*
 * Passes calls between the verification screen and two repositories. Code checks and resends go to
 * AuthRepository, and their LiveData results are returned unchanged. The current auth person is
 * read from and written to UserRepository. It keeps no state of its own.
 */
package com.zalnetra.social.ui.main.auth.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.CheckCodeResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository

class RegisterInAuthVerificationViewModel(private val authRepository: AuthRepository, private val userRepository: UserRepository) : ViewModel() {

    fun checkCode(checkCodeRequest: CheckCodeRequest): LiveData<Resource<CheckCodeResponse>>  = authRepository.checkCode(
        checkCodeRequest = checkCodeRequest
    )

    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>>  = authRepository.sendCode(
        request = sendCodeRequest
    )

    fun setAuthPerson(authPerson: AuthPerson) { userRepository.setAuthUser(authPerson = authPerson) }

    /**
     * Returns whatever mutable LiveData the repository gives, so the fragment observes the same
     * repository that setAuthPerson writes to.
     */
    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()

}
