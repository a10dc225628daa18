/*
 * Serves the post detail screen by handing each call straight to PostRepository or UserRepository,
 * and keeps no state of its own. Reads come back as LiveData wrapping a Resource from the
 * repository for the screen to observe.
 */
package com.zalnetra.social.ui.main.profile.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.SendCommentRequest
import com.zalnetra.social.models.responses.PostCommentResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.UserRepository

class MyPostDetailViewModel(
    private val userRepository: UserRepository,
    private val postRepository: PostRepository
) : ViewModel() {

    fun getPostById(postId: Long): LiveData<Resource<NewsPost>> = postRepository.getPostById(postId)

    /**
     * page is passed through unchanged, so its starting value and range are set by the repository.
     */
    fun getPostComments(postId: Long, page: Int): LiveData<Resource<PostCommentResponse>> = postRepository.getPostComments(postId, page)

    /**
     * The return types of this method and the two like methods are inferred from the repository
     * calls.
     */
    fun sendPostComment(sendCommentRequest: SendCommentRequest) = postRepository.sendPostComment(sendCommentRequest)

    fun likePost(postId: Long) = postRepository.likePost(postId)

    fun dislikePost(postId: Long) = postRepository.dislikePost(postId)

    /**
     * This getter has no backing field. Each access reads userRepository.fullProfile again, so
     * nothing is cached here, and because the LiveData is mutable, callers can post new values
     * into it.
     */
    val user: MutableLiveData<ProfileFull> get() = userRepository.fullProfile

    /**
     * Void as the payload type means a result carries no usable body beyond its status.
     */
    fun deletePost(postId: Long): LiveData<Resource<Void>> = postRepository.deletePost(postId)

}
