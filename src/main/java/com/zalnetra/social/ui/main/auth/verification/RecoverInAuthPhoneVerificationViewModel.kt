/*
 * Forwards the verification screen's calls to the repositories and keeps no state of its own.
 * checkCode and sendCode return the AuthRepository's LiveData, which the fragment observes once
 * per request. The AuthPerson is read with getAuthUser and written with setAuthUser on
 * UserRepository.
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

class RecoverInAuthPhoneVerificationViewModel(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    fun checkCode(checkCodeRequest: CheckCodeRequest): LiveData<Resource<CheckCodeResponse>> =
        authRepository.checkCode(checkCodeRequest)

    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> =
        authRepository.sendCode(sendCodeRequest)

    fun setAuthPerson(authPerson: AuthPerson) =
        userRepository.setAuthUser(authPerson)

    /**
     * Returns the repository's MutableLiveData as-is, so callers get a writable reference rather
     * than a read-only LiveData.
     */
    fun getAuthPerson(): MutableLiveData<AuthPerson> =
        userRepository.getAuthUser()

}
