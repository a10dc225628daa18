/*
 * Thin layer between the verification screen and two repositories: the auth repository sends and
 * checks codes, and the profile repository supplies the stored profile. Each call returns the
 * repository's LiveData as is, for the screen to observe.
 */
package com.zalnetra.social.ui.main.auth.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.CheckCodeResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.ProfileRepository

/**
 * Both repositories arrive through the constructor, which the screen's Koin lookup fills.
 */
class RecoverInProfilePhoneVerificationViewModel(
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    fun checkCode(checkCodeRequest: CheckCodeRequest): LiveData<Resource<CheckCodeResponse>> = authRepository.checkCode(checkCodeRequest)
    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> = authRepository.sendCode(sendCodeRequest)
    fun getProfileFullLocally(): MutableLiveData<ProfileFull> = profileRepository.getFullProfileLocally()
}
