/*
 * Exposes the email verification steps to the UI by passing each request straight to a repository.
 * Sending and checking a code go through AuthRepository. The email change and the locally held
 * full profile go through ProfileRepository. The view model keeps no state of its own, so each
 * request or read returns the LiveData the repository produces, and results reach the UI through
 * observation.
 */
package com.zalnetra.social.ui.main.auth.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.requests.UpdateEmailRequest
import com.zalnetra.social.models.responses.CheckCodeResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.ProfileRepository

class EmailUpdateVerificationViewModel(
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository
) : ViewModel() {
    fun checkCode(checkCodeRequest: CheckCodeRequest): LiveData<Resource<CheckCodeResponse>> {
        return authRepository.checkCode(checkCodeRequest)
    }

    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> {
        return authRepository.sendCode(sendCodeRequest)
    }

    fun updateEmail(updateEmailRequest: UpdateEmailRequest): LiveData<Resource<BaseResponse>> {
        return profileRepository.updateProfileEmail(updateEmailRequest)
    }

    fun getFullProfileLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }

    /**
     * Nothing is kept here; the profile goes to the same repository that getFullProfileLocally
     * reads from.
     */
    fun setFullProfileLocally(profileFull: ProfileFull) {
        profileRepository.setFullProfileLocally(profileFull)
    }
}
