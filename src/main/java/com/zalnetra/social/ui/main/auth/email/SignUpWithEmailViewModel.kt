/*
 * Backs the email sign-up screen. User-name and email availability checks are forwarded to the
 * auth repository and returned as observable Resource LiveData, and the person being registered is
 * stored through the user repository.
 */
package com.zalnetra.social.ui.main.auth.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository

class SignUpWithEmailViewModel(private val userRepository: UserRepository, private val authRepository: AuthRepository) : ViewModel() {
    fun setAuthPerson(authPerson: AuthPerson) = userRepository.setAuthUser(authPerson)

    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()

    /**
     * Passes the name through unchanged, with no trimming or empty check here, and hands back the
     * repository's LiveData for the caller to observe.
     */
    fun checkUserNameExist(userName: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return authRepository.checkUserName(userName)
    }

    fun checkEmailExist(email: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return authRepository.checkEmail(email)
    }

}
