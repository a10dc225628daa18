/*
 * Exposes post-detail operations to the screen as LiveData of Resource values, keeping no state of
 * its own. Post reading, comment paging, sending, liking, disliking and deletion go to the post
 * repository. Profile lookup by id goes to the profile repository, and the full profile comes from
 * the user repository.
 */
package com.zalnetra.social.ui.main.users

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.SendCommentRequest
import com.zalnetra.social.models.responses.PostCommentResponse
import com.zalnetra.social.models.responses.ProfileByIdResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository
import com.zalnetra.social.repositories.UserRepository

class UsersPostDetailViewModel(
    private val postRepository: PostRepository,
    private val profileRepository: ProfileRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    fun getPostById(postId: Long): LiveData<Resource<NewsPost>> =
        postRepository.getPostById(postId)

    /**
     * The page number is passed through unchanged, so the repository decides how pages are
     * counted.
     */
    fun getPostComments(postId: Long, page: Int): LiveData<Resource<PostCommentResponse>> =
        postRepository.getPostComments(postId, page)

    // Send comment
    fun sendPostComment(sendCommentRequest: SendCommentRequest): LiveData<Resource<Void>> =
        postRepository.sendPostComment(sendCommentRequest)

    // Like post
    fun likePost(postId: Long): LiveData<Resource<Void>> = postRepository.likePost(postId)

    // Dislike post
    fun dislikePost(postId: Long): LiveData<Resource<Void>> = postRepository.dislikePost(postId)

    fun getProfileById(userId: Long): LiveData<Resource<ProfileByIdResponse>> =
        profileRepository.getProfileById(userId)

    /**
     * Read from the repository on every access rather than cached, so writes to it reach every
     * holder of that LiveData.
     */
    val user: MutableLiveData<ProfileFull> get() = userRepository.fullProfile

    /**
     * Returns the repository's LiveData, so the caller must observe it to learn whether deletion
     * succeeded.
     */
    fun deletePost(postId: Long): LiveData<Resource<Void>> = postRepository.deletePost(postId)
}
