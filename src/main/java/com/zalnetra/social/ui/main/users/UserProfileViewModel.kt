/*
 * Serves the user profile screen by forwarding each call to a repository and returning that
 * repository's LiveData of Resource unchanged. None of its methods transform the results or cache
 * them. Profile loading, subscribing and unsubscribing go to ProfileRepository, posts go to
 * PostRepository, and chat creation goes to ChatRepository. The two mutable fields are screen
 * state that callers read and write.
 */
package com.zalnetra.social.ui.main.users

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.requests.CreateOrRetrieveChatRequest
import com.zalnetra.social.models.responses.NewsResponse
import com.zalnetra.social.models.responses.ProfileByIdResponse
import com.zalnetra.social.models.responses.chat.CreateOrRetrieveChatResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ChatRepository
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository

class UserProfileViewModel(
    private val profileRepository: ProfileRepository,
    private val postRepository: PostRepository,
    private val chatRepository: ChatRepository
) : ViewModel() {

    /**
     * Starts as a default-constructed ProfileByIdResponse rather than null. Nothing in this class
     * writes it or userId afterwards, so callers must set them.
     */
    var userProfileByIdResponse: ProfileByIdResponse? = ProfileByIdResponse()
    var userId: Long = 0L

    // Get User Profile Info
    fun getUserProfileInfo(userId: Long): LiveData<Resource<ProfileByIdResponse>> {
        return profileRepository.getProfileById(userId)
    }

    // Get User Profile posts by userId
    fun getUserPosts(userId: Long,page: Int): LiveData<Resource<NewsResponse>> {
        // The page is passed through as given, with no bounds check here.
        return postRepository.getPostsByUserId(userId,page)
    }

    // Subscribe to user
    fun subscribeToUser(userId: Long) : LiveData<Resource<Void>> {
        // Resource<Void> carries only the request's status, with no body.
        return profileRepository.subscribeToUser(userId)
    }

    // UnSubscribe from user
    fun unSubscribeFromUser(userId: Long) : LiveData<Resource<Void>> {
        return profileRepository.unSubscribeToUser(userId)
    }

    // Create or retrieve chat with user
    fun createOrRetrieve(createOrRetrieveChatRequest: CreateOrRetrieveChatRequest) : LiveData<Resource<CreateOrRetrieveChatResponse>> {
        return chatRepository.createOrRetrieveChat(createOrRetrieveChatRequest)
    }


}
