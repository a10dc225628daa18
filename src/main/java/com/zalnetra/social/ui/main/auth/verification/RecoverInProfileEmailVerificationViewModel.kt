/*
 * Gives the email verification fragment its data. Code checks and code sends go to the auth
 * repository, and the stored full profile comes from the profile repository. Each result is
 * returned as observable data without changes.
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

class RecoverInProfileEmailVerificationViewModel(
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    fun checkCode(checkCodeRequest: CheckCodeRequest): LiveData<Resource<CheckCodeResponse>> {
        return authRepository.checkCode(checkCodeRequest)
    }

    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> {
        return authRepository.sendCode(sendCodeRequest)
    }

    /**
     * Returns the profile repository's live data directly; the fragment skips any null values it
     * emits.
     */
    fun getProfileFullLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }
}
