/*
 * Serves the liked post detail screen by forwarding every call to PostRepository or
 * UserRepository. Through them it reads a locally stored liked post, pages comments, sends a
 * comment, dislikes a post, deletes the local copy and exposes the user's full profile, keeping no
 * state of its own.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.news.LikedNewsPost
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.SendCommentRequest
import com.zalnetra.social.models.responses.PostCommentResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.UserRepository

class LikedPostDetailViewModel(private val userRepository: UserRepository, private val postRepository: PostRepository):
    ViewModel() {


    /**
     * The return type is nullable, so callers must handle a null result before observing.
     */
    fun getPostByIdLocally(postId: Long): LiveData<LikedNewsPost>? = postRepository.getLikedPostByIdLocally(postId)
    fun getPostComments(postId: Long, page: Int): LiveData<Resource<PostCommentResponse>> =
        postRepository.getPostComments(postId, page)

    fun sendPostComment(sendCommentRequest: SendCommentRequest): LiveData<Resource<Void>> =
        postRepository.sendPostComment(sendCommentRequest)

    fun dislikePost(postId: Long): LiveData<Resource<Void>> = postRepository.dislikePost(postId)

    fun removeLikedPostLocally(likedNewsPost: LikedNewsPost) = postRepository.deleteLikedPostLocally(likedNewsPost)

    /**
     * A getter with no backing field, so each read returns whatever object
     * userRepository.fullProfile currently holds.
     */
    val user: MutableLiveData<ProfileFull> get() = userRepository.fullProfile

}
