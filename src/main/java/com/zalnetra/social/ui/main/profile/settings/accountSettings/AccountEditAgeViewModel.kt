/*
 * Thin ViewModel that forwards the age screen's three profile operations straight to
 * ProfileRepository. It returns the repository's LiveData as is, so loading state and results
 * reach the fragment through the Resource fetch status.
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

class AccountEditAgeViewModel(private val profileRepository: ProfileRepository) : ViewModel() {

    fun updateProfile(user: User): LiveData<Resource<ProfileUpdateResponse>> =
        profileRepository.updateProfileData(user)

    fun getProfileFull(): LiveData<Resource<FullProfileResponse>> =
        profileRepository.getFullProfile()

    /**
     * Exposes the repository's mutable local profile holder, although the fragment only observes
     * it.
     */
    fun getProfileLocally(): MutableLiveData<ProfileFull> = profileRepository.getFullProfileLocally()
}
