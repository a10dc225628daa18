/*
 * A thin view model for email sign-in. Login and email-existence checks go straight to the auth
 * repository and come back as LiveData of Resource. The signed-in person is read from and written
 * to the user repository.
 */
package com.zalnetra.social.ui.main.auth.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.LoginRequest
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.models.responses.LoginResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository

class SignInWithEmailViewModel(private val authRepository: AuthRepository, private val userRepository: UserRepository) : ViewModel() {

    fun loginWithEmail(loginRequest: LoginRequest): LiveData<Resource<LoginResponse>> = authRepository.login(loginRequest)

    fun checkEmailExist(email: String): LiveData<Resource<CheckUserExistenceResponse>> = authRepository.checkEmail(email)

    /**
     * This class has no fields of its own, so the person exists only in the user repository: it is
     * read here and written by setAuthPerson.
     */
    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()

    fun setAuthPerson(authPerson: AuthPerson) = userRepository.setAuthUser(authPerson)

}
