/*
 * Connects the phone verification screen to the repositories without holding any state. Sending
 * and checking a code go to AuthRepository, while the phone change and reading the locally stored
 * full profile go to ProfileRepository. Each method returns the repository's LiveData as is, so
 * results reach the UI through observation rather than through return values.
 */
package com.zalnetra.social.ui.main.auth.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.requests.UpdatePhoneRequest
import com.zalnetra.social.models.responses.CheckCodeResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.ProfileRepository

class PhoneUpdateVerificationViewModel(
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository
) : ViewModel() {
    fun checkCode(checkCodeRequest: CheckCodeRequest): LiveData<Resource<CheckCodeResponse>> {
        return authRepository.checkCode(checkCodeRequest)
    }

    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> {
        return authRepository.sendCode(sendCodeRequest)
    }

    fun getFullProfileLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }

    /**
     * Unlike the email view model, this one offers no way to write the profile locally; it can
     * only read it.
     */
    fun updatePhoneRequest(updatePhoneRequest: UpdatePhoneRequest): LiveData<Resource<BaseResponse>> {
        return profileRepository.updateProfilePhone(updatePhoneRequest)
    }
}
