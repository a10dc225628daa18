/*
 * Gives the account settings screen the stored profile and a log out routine that resets state
 * kept in five repositories.
 */
package com.zalnetra.social.ui.main.profile.settings.accountSettings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.repositories.UserRepository

class AccountSettingsViewModel(
    private val userRepository: UserRepository,
    private val profileRepository: ProfileRepository,
    private val postRepository: PostRepository,
    private val interestsRepository: InterestsRepository,
    private val chatRepository: ChatRepository
) : ViewModel() {
    /**
     * Returns the repository's LiveData as is, so the fragment observes whatever the repository
     * posts to it.
     */
    fun getProfileLocally(): MutableLiveData<ProfileFull> = profileRepository.getFullProfileLocally()

    /**
     * Clears cached posts and liked posts, interest lists, the picked flag and picked categories,
     * and chat data, then calls logOutUser last; the fragment starts AuthActivity right after this
     * returns.
     */
    fun logOut() {
        postRepository.clearRetrievedLikedPosts()
        postRepository.clearRetrievedPosts()
        interestsRepository.clearRetrievedInterests()
        interestsRepository.setInterestCategoriesIsPicked(false)
        interestsRepository.clearPickedCategories()
        chatRepository.clearChatRep()
        userRepository.logOutUser()
    }
}
