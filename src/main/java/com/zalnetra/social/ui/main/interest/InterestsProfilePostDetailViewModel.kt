/*
 * Gives the post detail screen one post, its comments page by page, the current user's full
 * profile, and the like, dislike, comment and delete actions. Each method passes its arguments
 * straight to one of the two repositories and returns the LiveData that comes back, so the
 * ViewModel keeps no state of its own.
 */
package com.zalnetra.social.ui.main.interest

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

class InterestsProfilePostDetailViewModel(
  private val userRepository: UserRepository,
  private val postRepository: PostRepository
) : ViewModel() {

    fun getPostById(postId: Long): LiveData<Resource<NewsPost>> = postRepository.getPostById(postId)

    /**
     * page goes through unchanged, so the repository decides which number is the first page.
     */
    fun getPostComments(postId: Long, page: Int): LiveData<Resource<PostCommentResponse>> = postRepository.getPostComments(postId, page)

    fun sendPostComment(sendCommentRequest: SendCommentRequest): LiveData<Resource<Void>> = postRepository.sendPostComment(sendCommentRequest)

    fun likePost(postId: Long): LiveData<Resource<Void>> = postRepository.likePost(postId)

    fun dislikePost(postId: Long): LiveData<Resource<Void>> = postRepository.dislikePost(postId)

    /**
     * This is the only member backed by userRepository.
     */
    fun getUser(): MutableLiveData<ProfileFull> = userRepository.fullProfile

    fun deletePost(postId: Long): LiveData<Resource<Void>> = postRepository.deletePost(postId)
}
