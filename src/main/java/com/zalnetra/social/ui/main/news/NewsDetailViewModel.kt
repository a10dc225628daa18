/*
 * Forwards each news-detail operation straight to PostRepository and exposes the full profile from
 * UserRepository. It keeps no state of its own, so each call hands back the repository's LiveData
 * as it is, and observing it is left to the caller.
 */
package com.zalnetra.social.ui.main.news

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

class NewsDetailViewModel(
    private val userRepository: UserRepository,
    private val postRepository: PostRepository
) : ViewModel() {

    /**
     * The !! throws NullPointerException if the repository returns null for this lookup, instead
     * of handing a null LiveData to the screen.
     */
    fun getPostByIdLocally(postId: Long): LiveData<NewsPost> =
        postRepository.getPostByIdLocally(postId)!!

    fun getPostComments(postId: Long, page: Int): LiveData<Resource<PostCommentResponse>> =
        postRepository.getPostComments(postId, page)

    fun likePost(postId: Long): LiveData<Resource<Void>> =
        postRepository.likePost(postId)

    fun dislikePost(postId: Long): LiveData<Resource<Void>> =
        postRepository.dislikePost(postId)

    fun sendPostComment(sendCommentRequest: SendCommentRequest): LiveData<Resource<Void>> =
        postRepository.sendPostComment(sendCommentRequest)

    /**
     * A getter, so userRepository.fullProfile is read again on each access instead of being stored
     * in this ViewModel.
     */
    val user: MutableLiveData<ProfileFull> get() = userRepository.fullProfile
}
