/*
 * Holds mutable paging state for the interests list and passes each data request straight to
 * InterestsRepository. The fragment reads and writes the page counter and the loading and
 * last-page flags itself, while the repository returns the LiveData it observes. The search and
 * recent-user methods follow the same pattern.
 */
package com.zalnetra.social.ui.main.interest

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.zalnetra.social.models.interests.InterestsPost
import com.zalnetra.social.models.profile.SearchedProfile
import com.zalnetra.social.models.responses.InterestsResponse
import com.zalnetra.social.models.responses.SearchUserResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.InterestsRepository

class InterestsListViewModel(private val interestsRepository: InterestsRepository) : ViewModel() {

    /**
     * The page to request next: incremented on each successful load, reset to 0 on refresh.
     */
    var interestListPageCnt: Int = 0
    /**
     * Set when a response has no items or fewer than 20.
     */
    var isInterestsLastPage: Boolean = false
    /**
     * True while a page request is pending.
     */
    var isInterestsLoading: Boolean = false

    var searchedProfilePageCnt: Int = 0
    /**
     * Reads the repository value once, at construction. The lastScroll(dy) function writes to the
     * repository and does not update this property.
     */
    var lastScroll = interestsRepository.lastScrollPosition

    fun lastScroll(dy: Int) {
        interestsRepository.lastScrollPosition = dy
    }

    fun observeGetInterests(page: Int): LiveData<Resource<InterestsResponse>> {
        return interestsRepository.getInterestsByCategories(page)
    }

    fun observeGetInterestsCategoryLocally(): LiveData<PagedList<InterestsPost>> {
        return interestsRepository.getInterestsLocally()
    }

    fun observeSearchUsers(
        searchUser: String,
        page: Int
    ): LiveData<Resource<SearchUserResponse>> {
        return interestsRepository.searchUsers(searchUser, page)
    }

    fun observeRecentSearchUsers(): LiveData<List<SearchedProfile>>? {
        return interestsRepository.getRecentUsers()
    }

    fun removeRecentSearchedUser(recentSearchedUser: SearchedProfile): Unit? {
        return interestsRepository.removeRecentSearchedUser(recentSearchedUser)
    }

    /**
     * Called on refresh before page 0 is requested again.
     */
    fun clearRetrievedInterests(): Unit? {
        return interestsRepository.clearRetrievedInterests()
    }
}
