/*
 * Backs the password login screen by handing each call straight to AuthRepository or
 * UserRepository, and keeps no state of its own. The auth person read here goes through
 * UserRepository.getAuthUser, which PhoneEnterViewModel also calls next to its own setAuthUser
 * call.
 */
package com.zalnetra.social.ui.main.auth.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.LoginRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.LoginResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository

class LoginWithPassViewModel(
    private val userRepository: UserRepository,
    private val authRepository: AuthRepository
) : ViewModel() {
    fun login(loginRequest: LoginRequest): LiveData<Resource<LoginResponse>> {
        return authRepository.login(loginRequest)
    }

    fun setAuthPerson(authPerson: AuthPerson) {
        userRepository.setAuthUser(authPerson)
    }

    fun getAuthPerson(): MutableLiveData<AuthPerson> {
        return userRepository.getAuthUser()
    }

    /**
     * The result type is Void, so callers can act only on its fetch status and message.
     */
    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> {
        return authRepository.sendCode(sendCodeRequest)
    }
}
