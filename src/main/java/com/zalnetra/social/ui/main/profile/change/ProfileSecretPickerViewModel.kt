/*
 * Gives the profile picker two profile sources from ProfileRepository. One is a network fetch,
 * returned as LiveData wrapping a Resource with the request state. The other is the locally cached
 * full profile, returned as the repository's own MutableLiveData, which is shared with any other
 * screen using it.
 */
package com.zalnetra.social.ui.main.profile.change

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.responses.FullProfileResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class ProfileSecretPickerViewModel(
    private val profileRepository: ProfileRepository
) : ViewModel() {

    /**
     * Each call goes to the repository and returns its LiveData, so observing twice may start two
     * requests.
     */
    fun getProfileFull(): LiveData<Resource<FullProfileResponse>> {
        return profileRepository.getFullProfile()
    }

    fun getProfileLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }
}
