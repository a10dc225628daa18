/*
 * Passes post loading and post updating straight through to the post repository, and exposes the
 * full profile held by the user repository; it keeps no state of its own, so each call returns
 * whatever LiveData the repository hands back.
 */
package com.zalnetra.social.ui.main.profile.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.requests.UpdatePostRequest
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.UserRepository

class MyPostEditViewModel(
    private val userRepository: UserRepository,
    private val postRepository: PostRepository
) : ViewModel() {

    /**
     * Defined as a getter, so every read goes back to the repository's fullProfile instead of
     * caching it in this ViewModel.
     */
    val user: MutableLiveData<ProfileFull> get() = userRepository.fullProfile

    fun getPost(postId: Long): LiveData<Resource<NewsPost>> = postRepository.getPostById(postId)

    fun updatePost(updatePost: UpdatePostRequest): LiveData<Resource<Void>> = postRepository.updatePost(updatePost)
}
