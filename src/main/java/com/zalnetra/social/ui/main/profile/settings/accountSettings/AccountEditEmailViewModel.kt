/*
 * Stateless ViewModel that forwards the email-editing calls to two repositories. Profile reads and
 * updates go to ProfileRepository, while the email existence check and the code sending go to
 * AuthRepository. Each method hands back the repository's LiveData unchanged, so callers learn the
 * loading, success or error outcome by observing it.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.profile.User
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.models.responses.FullProfileResponse
import com.zalnetra.social.models.responses.ProfileUpdateResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.ProfileRepository

class AccountEditEmailViewModel(
    private val profileRepository: ProfileRepository,
    private val authRepository: AuthRepository
) : ViewModel() {


    fun updateProfile(user: User): LiveData<Resource<ProfileUpdateResponse>> {
        return profileRepository.updateProfileData(user)
    }


    fun getProfileFull(): LiveData<Resource<FullProfileResponse>> {
        return profileRepository.getFullProfile()
    }

    fun checkEmail(email: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return authRepository.checkEmail(email)
    }

    /**
     * The Void payload means only the fetch status of the code request is meaningful to observers.
     */
    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> {
        return authRepository.sendCode(sendCodeRequest)
    }

    /**
     * Unlike the other methods, this one exposes the profile as MutableLiveData, so the returned
     * type permits writes as well as observation.
     */
    fun getProfileLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }

}
