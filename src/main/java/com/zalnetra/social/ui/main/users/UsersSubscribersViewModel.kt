/*
 * Passes the subscribers screen's requests straight to ProfileRepository and returns its LiveData
 * unchanged; subscribe calls rename userId to profileId.
 */
package com.zalnetra.social.ui.main.users

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class UsersSubscribersViewModel(private val profileRepository: ProfileRepository): ViewModel() {

    fun getSubscribersByUserId(userId: Long, page: Int): LiveData<Resource<List<ProfileInfo>>> = profileRepository.getSubscribersToUser(userId = userId, page = page)

    fun subscribe(userId: Long): LiveData<Resource<Void>> = profileRepository.subscribeToUser(profileId = userId)

    fun unSubscribe(userId: Long): LiveData<Resource<Void>> = profileRepository.unSubscribeToUser(profileId = userId)

    /**
     * Returns the repository's mutable holder itself; the fragment reads its current value
     * synchronously while binding rows to find the viewer's own id.
     */
    fun getProfileFullLocally(): MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }
}
