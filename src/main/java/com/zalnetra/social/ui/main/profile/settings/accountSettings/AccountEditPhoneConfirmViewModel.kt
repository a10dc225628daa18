/*
 * Gives the phone-change confirmation fragment two pass-throughs: sending a verification code
 * through the auth repository, and reading the locally stored full profile from the profile
 * repository. It holds no state, and each method returns the repository's LiveData as received.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.AuthRepository
import com.zalnetra.social.repositories.ProfileRepository

class AccountEditPhoneConfirmViewModel(
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository
) : ViewModel() {

    fun sendCode(sendCodeRequest: SendCodeRequest): LiveData<Resource<Void>> {
        return authRepository.sendCode(sendCodeRequest)
    }

    fun getProfileFullLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }
}
