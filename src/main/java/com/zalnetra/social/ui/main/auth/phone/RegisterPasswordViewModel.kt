/*
 * Passes the auth person through to UserRepository: setAuthPerson stores it, and getAuthPerson
 * returns the repository's MutableLiveData, which the fragment observes to keep its working copy
 * current.
 */
package com.zalnetra.social.ui.main.auth.phone

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.repositories.UserRepository

class RegisterPasswordViewModel(private val userRepository: UserRepository) : ViewModel() {

    fun setAuthPerson(authPerson: AuthPerson) {
        userRepository.setAuthUser(authPerson)
    }

    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()
}
