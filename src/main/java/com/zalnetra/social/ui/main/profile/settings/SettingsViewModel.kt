/*
 * Clears the cached post, interest, chat and user data held in the repositories when the user logs
 * out.
 */
package com.zalnetra.social.ui.main.profile.settings

import androidx.lifecycle.ViewModel

import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.InterestsRepository
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.UserRepository

class SettingsViewModel(
    private val userRepository: UserRepository,
    private val postRepository: PostRepository,
    private val interestsRepository: InterestsRepository,
    private val chatRepository: ChatRepository
) : ViewModel() {

    /**
     * Called by the settings screen before it launches the auth screen; the picked flag for
     * interest categories is reset to false along with the cached data, and the user repository's
     * logOutUser runs last.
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
