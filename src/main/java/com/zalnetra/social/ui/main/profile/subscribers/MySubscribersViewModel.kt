/*
 * Passes each request from the fragment straight to ProfileRepository and returns its LiveData
 * unchanged. It keeps no state of its own, so the fragment must observe each returned LiveData to
 * see that call's result.
 */
package com.zalnetra.social.ui.main.profile.subscribers

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class MySubscribersViewModel(private val profileRepository: ProfileRepository) : ViewModel() {

    fun getMySubscribers(page: Int): LiveData<Resource<List<ProfileInfo>>> {
        return profileRepository.getMySubscribers(page)
    }

    fun subscribe(profileId: Long): LiveData<Resource<Void>> {
        return profileRepository.subscribeToUser(profileId)
    }

    fun unSubscribe(profileId: Long): LiveData<Resource<Void>> {
        return profileRepository.unSubscribeToUser(profileId)
    }
}
