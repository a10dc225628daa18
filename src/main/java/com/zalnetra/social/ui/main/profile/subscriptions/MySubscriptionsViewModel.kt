/*
 * A thin view model that forwards each call to ProfileRepository and returns its LiveData
 * unchanged, keeping no state of its own.
 */
package com.zalnetra.social.ui.main.profile.subscriptions

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class MySubscriptionsViewModel(private val profileRepository: ProfileRepository) : ViewModel() {

    /**
     * The page is passed through as given, and the fragment starts at 0.
     */
    fun getMySubscriptions(page: Int): LiveData<Resource<List<ProfileInfo>>> = profileRepository.getMySubscriptions(page)
    fun subscribe(profileId: Long): LiveData<Resource<Void>> = profileRepository.subscribeToUser(profileId)
    fun unSubscribe(profileId: Long): LiveData<Resource<Void>> = profileRepository.unSubscribeToUser(profileId)
}
