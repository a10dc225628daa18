/*
 * Exposes profile and post data to the profile screen by delegating each call to ProfileRepository
 * or PostRepository. Network-backed reads and image uploads come back as LiveData wrapping
 * Resource, which the observer inspects for the request state. The locally cached full profile and
 * the secret-number dialog flag come back as MutableLiveData owned by the repository, so they are
 * shared with other screens. The only state held here is the avatar-change flag.
 */
package com.zalnetra.social.ui.main.profile

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.responses.FullProfileResponse
import com.zalnetra.social.models.responses.ImageResponse
import com.zalnetra.social.models.responses.MainProfileResponse
import com.zalnetra.social.models.responses.NewsResponse
import com.zalnetra.social.models.responses.ProfileByIdResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository

class ProfileViewModel(
    private val profileRepository: ProfileRepository,
    private val postRepository: PostRepository
) : ViewModel() {

    /**
     * Declared var, so a caller that reassigns it loses any observers attached to the previous
     * instance.
     */
    var isAvatarChange = MutableLiveData<Boolean>()

    fun getProfile(): LiveData<Resource<MainProfileResponse>> {
        return profileRepository.getProfile()
    }

    fun getFullProfile(): LiveData<Resource<FullProfileResponse>> {
        return profileRepository.getFullProfile()
    }

    fun getProfileById(profileId: Long): LiveData<Resource<ProfileByIdResponse>> {
        return profileRepository.getProfileById(profileId)
    }

    /**
     * Returns null when the repository has no stored number; the setter below writes through
     * setLastSecretPhoneNumber.
     */
    fun getLastSecretNumber(): String? {
        return profileRepository.getLastSecretNumber()
    }

    fun setLastSecretNumber(secretNumber: String) {
        profileRepository.setLastSecretPhoneNumber(secretNumber)
    }

    fun getFullProfileLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }

    /**
     * Each call asks the repository for one page and returns a new LiveData, so the caller tracks
     * which page it last requested.
     */
    fun getMyPosts(postPage: Int): LiveData<Resource<NewsResponse>>{
        return postRepository.getMyPostList(postPage)
    }

    /**
     * The Uri is handed to the repository, which performs the upload; the response arrives through
     * the returned LiveData.
     */
    fun updateProfileAvatar(imagePath: Uri): LiveData<Resource<ImageResponse>> {
        return profileRepository.updateAvatarImage(imagePath)
    }

    fun updateProfileBackground(imagePath: Uri): LiveData<Resource<ImageResponse>> {
        return profileRepository.updateBackgroundImage(imagePath)
    }

    /**
     * Returns the repository's MutableLiveData itself, so anything that sets it here changes what
     * every observer sees.
     */
    fun observeSecretNumberDialog(): MutableLiveData<Boolean> {
        return profileRepository.isShowSecretNumberDialog()
    }

    fun setShowSecretNumberDialog(isSecret: Boolean) {
        profileRepository.setShowSecretNumberDialog(isSecret)
    }
}
