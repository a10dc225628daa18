/*
 * Thin view model between the profile registration screen and two repositories. The auth person is
 * written to and read from the user repository, and the LiveData it returns is passed through as
 * is. Username availability checks go to the auth repository, whose LiveData is returned directly,
 * so each call yields a new stream.
 */
package com.zalnetra.social.ui.main.auth.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository

class ProfileRegisterViewModel(
    private val userRepository: UserRepository,
    private val authRepository: AuthRepository
) :ViewModel() {

    fun setAuthPerson(authPerson: AuthPerson){
        userRepository.setAuthUser(authPerson)
    }

    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()

    fun checkUserNameExist(userName: String): LiveData<Resource<CheckUserExistenceResponse>> =
        authRepository.checkUserName(userName)
}
