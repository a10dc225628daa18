/*
 * Connects the profile edit screen to ProfileRepository. Each method passes its argument to one
 * repository call and returns that call's LiveData of a Resource unchanged. The result state
 * therefore comes from the repository, while profileFull is a holder that the screen can set and
 * observe.
 */
package com.zalnetra.social.ui.main.profile.edit

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.profile.User
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.models.responses.FullProfileResponse
import com.zalnetra.social.models.responses.ImageResponse
import com.zalnetra.social.models.responses.ProfileUpdateResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class ProfileEditViewModel(private val profileRepository: ProfileRepository): ViewModel() {
    var profileFull: MutableLiveData<ProfileFull> = MutableLiveData()

    /**
     * This property has no backing field, so every read calls getFullProfile again instead of
     * returning a stored LiveData.
     */
    val fullProfile: LiveData<Resource<FullProfileResponse>>
        get() = profileRepository.getFullProfile()

    fun updateUserProfile(user: User): LiveData<Resource<ProfileUpdateResponse>> =
        profileRepository.updateProfileData(user)

    fun updateUserAvatar(imagePath: Uri): LiveData<Resource<ImageResponse>> =
        profileRepository.updateAvatarImage(imagePath)

    fun checkUserName(username: String): LiveData<Resource<CheckUserExistenceResponse>> =
        profileRepository.checkUserName(username)

}
