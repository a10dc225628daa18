/*
 * Stateless ViewModel for the name screen that forwards each call to ProfileRepository and returns
 * its LiveData unchanged. The fragment watches the remote full profile only for loading state, the
 * local profile for the current name, and the update result for save success.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.profile.User
import com.zalnetra.social.models.responses.FullProfileResponse
import com.zalnetra.social.models.responses.ProfileUpdateResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class AccountEditNameViewModel(
    private val profileRepository: ProfileRepository
) : ViewModel() {

    fun updateProfile(user: User): LiveData<Resource<ProfileUpdateResponse>> {
        return profileRepository.updateProfileData(user)
    }

    fun getFullProfile(): LiveData<Resource<FullProfileResponse>> {
        return profileRepository.getFullProfile()
    }

    fun getFullProfileLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }
}
