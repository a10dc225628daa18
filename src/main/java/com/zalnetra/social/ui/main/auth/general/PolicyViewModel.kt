/*
 * Passes the fragment's requests straight to the repositories. Registration calls return the
 * AuthRepository's LiveData unchanged, and the auth person is read and written through
 * UserRepository.
 */
package com.zalnetra.social.ui.main.auth.general

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.responses.ProfileResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.UserRepository

class PolicyViewModel(private val authRepository: AuthRepository, private val userRepository: UserRepository) : ViewModel() {

    fun registerWithPhone(authPerson: AuthPerson): LiveData<Resource<ProfileResponse>> {
        return authRepository.registerWithPhone(authPerson)
    }

    fun registerWithEmail(authPerson: AuthPerson): LiveData<Resource<ProfileResponse>> {
        return authRepository.registerWithEmail(authPerson)
    }

    fun setAuthPerson(authPerson: AuthPerson) {
        userRepository.setAuthUser(authPerson)
    }

    /**
     * Hands out the repository's MutableLiveData itself rather than a read-only view.
     */
    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()
}
