/*
 * Passes a confirm-email screen's calls straight through to two repositories and keeps no state of
 * its own. Sending a code and checking an email go to AuthRepository, while the shared AuthPerson
 * is written and read through UserRepository.
 */
package com.zalnetra.social.ui.main.auth.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository

class ConfirmEmailViewModel(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> = authRepository.sendCode(sendCodeRequest)

    fun checkEmail(email: String): LiveData<Resource<CheckUserExistenceResponse>> = authRepository.checkEmail(email)

    fun setAuthPerson(authPerson: AuthPerson) = userRepository.setAuthUser(authPerson)

    /**
     * Typed as MutableLiveData, so callers can write to it as well as observe it.
     */
    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()
}
