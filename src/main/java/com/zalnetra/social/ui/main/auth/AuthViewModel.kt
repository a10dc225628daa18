/*
 * Gives the auth screens one call that hands an auth-user reset to UserRepository.
 */
package com.zalnetra.social.ui.main.auth

import androidx.lifecycle.ViewModel
import com.zalnetra.social.repositories.UserRepository

class AuthViewModel(private val userRepository: UserRepository): ViewModel() {

    fun clearAuthUser() {
        userRepository.resetAuthUser()
    }

}
