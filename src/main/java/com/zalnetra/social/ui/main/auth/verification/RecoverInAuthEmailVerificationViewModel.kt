/*
 * Backs the verification screen by delegating to two repositories. Code checking and sending go to
 * AuthRepository, which returns LiveData of Resource for the fragment to observe. The AuthPerson
 * is written and read through UserRepository, so codeId and code set here reach the following
 * screen. The view model holds no state of its own.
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

class RecoverInAuthEmailVerificationViewModel(private val authRepository: AuthRepository, private val userRepository: UserRepository) :
    ViewModel() {

    fun checkCode(checkCodeRequest: CheckCodeRequest): LiveData<Resource<CheckCodeResponse>> = authRepository.checkCode(checkCodeRequest)

    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> = authRepository.sendCode(sendCodeRequest)

    fun setAuthPerson(authPerson: AuthPerson) {
        userRepository.setAuthUser(authPerson)
    }

    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()
}
