/*
 * Keeps the search paging state that the fragment reads and writes across requests, and passes
 * search and recent-user calls through to InterestsRepository.
 */
package com.zalnetra.social.ui.main.interest

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.profile.SearchedProfile
import com.zalnetra.social.models.responses.SearchUserResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.InterestsRepository

class InterestsSearchUsersViewModel(
    private val interestsRepository: InterestsRepository
) : ViewModel() {

    /**
     * The fields are set only by the fragment: it resets the page number to 0 for each new query
     * and increments it after each successful page.
     */
    var searchUsername = ""
    var searchedProfilePageCnt = 0
    var isLoading = false
    var isLastPage = false

    fun observeSearchUsers(
        searchUser: String,
        page: Int
    ): LiveData<Resource<SearchUserResponse>> =
        interestsRepository.searchUsers(
            searchUser,
            page
        )

    fun observeRecentSearchUsers(): LiveData<List<SearchedProfile>>? =
        interestsRepository.getRecentUsers()

    fun addRecentUser(searchedProfile: SearchedProfile) =
        interestsRepository.addResentUser(searchedProfile)

    fun removeRecentUser(searchedProfile: SearchedProfile) =
        interestsRepository.removeRecentUser(searchedProfile)
}
