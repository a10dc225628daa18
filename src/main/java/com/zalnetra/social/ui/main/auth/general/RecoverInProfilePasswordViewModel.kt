/*
 * Thin view model that forwards to two repositories: changePassword returns the auth repository's
 * LiveData of Resource states, which the fragment observes, and getFullProfileLocally returns the
 * profile repository's locally stored profile. It keeps no state of its own, and Koin supplies
 * both repositories.
 */
package com.zalnetra.social.ui.main.auth.general

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.ChangePasswordRequest
import com.zalnetra.social.models.responses.ChangePasswordResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.ProfileRepository

class RecoverInProfilePasswordViewModel(private val authRepository: AuthRepository, private val profileRepository: ProfileRepository) : ViewModel() {

    fun changePassword(changePasswordRequest: ChangePasswordRequest): LiveData<Resource<ChangePasswordResponse>> {
        return authRepository.changePassword(changePasswordRequest)
    }

    fun getFullProfileLocally(): MutableLiveData<ProfileFull> = profileRepository.getFullProfileLocally()

}
