/*
 * Forwards the password-edit screen's calls to the profile and auth repositories and keeps no
 * state of its own. Each method returns the repository's LiveData unchanged, so the Resource
 * status flow is decided in the repositories. The profile repository serves the locally stored
 * full profile and the password update. The auth repository sends verification codes and runs the
 * phone check.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.requests.UpdatePasswordRequest
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.ProfileRepository

class AccountEditPassViewModel(
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    fun getProfileFullLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }

    fun updateProfilePassword(updatePasswordRequest: UpdatePasswordRequest): LiveData<Resource<BaseResponse>> {
        return profileRepository.updateProfilePassword(updatePasswordRequest)
    }

    fun observerSendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> {
        return authRepository.sendCode(sendCodeRequest)
    }

    fun checkPhoneNumber(phoneNumber: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return authRepository.checkPhone(phoneNumber)
    }
}
