/*
 * Holds no state of its own and passes the auth person straight to the user repository, returning
 * the repository's LiveData for observers.
 */
package com.zalnetra.social.ui.main.auth.email

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.repositories.UserRepository

class RegisterPasswordViewModel(
    private val userRepository: UserRepository
) : ViewModel() {
    fun setAuthPerson(authPerson: AuthPerson) {
        userRepository.setAuthUser(authPerson)
    }

    fun getAuthPerson(): MutableLiveData<AuthPerson> = userRepository.getAuthUser()
}
