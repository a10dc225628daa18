/*
 * Forwards subscription listing, subscribe, unsubscribe and local profile lookups to
 * ProfileRepository and holds no state of its own. Each method returns the repository's LiveData
 * as is, so the fragment observes whatever the repository hands back for that call.
 */
package com.zalnetra.social.ui.main.users

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class UsersSubscriptionsViewModel(
    private val profileRepository: ProfileRepository
): ViewModel() {

   fun getUserSubscriptions(userId: Long, page: Int): LiveData<Resource<List<ProfileInfo>>> {
        return profileRepository.getSubscriptionsToUser(userId, page)
    }

    fun subscribe(userId: Long): LiveData<Resource<Void>> {
        return profileRepository.subscribeToUser(userId)
    }

    fun unSubscribe(userId: Long): LiveData<Resource<Void>> {
        return profileRepository.unSubscribeToUser(userId)
    }

    /**
     * Returned as MutableLiveData: the fragment both observes it and reads its current value while
     * binding rows.
     */
    fun getProfileFullLocally() : MutableLiveData<ProfileFull> {
        return profileRepository.getFullProfileLocally()
    }
}
