/*
 * Registration view model: both methods pass the same AuthPerson to AuthRepository, one for the
 * phone path and one for the email path, and return LiveData of Resource carrying the resulting
 * profile.
 */
package com.zalnetra.social.ui.main.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.responses.ProfileResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository

class RegisterViewModel(private val authRepository: AuthRepository): ViewModel() {

    fun registerWithPhone(authPerson: AuthPerson): LiveData<Resource<ProfileResponse>> = authRepository.registerWithPhone(authPerson)

    fun registerWithEmail(authPerson: AuthPerson): LiveData<Resource<ProfileResponse>> = authRepository.registerWithEmail(authPerson)

}
