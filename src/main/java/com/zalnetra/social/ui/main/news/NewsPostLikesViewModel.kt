/*
 * Backs the post-likes screen by forwarding calls to two repositories. Paged like lists and follow
 * or unfollow requests go to PostRepository, and the locally stored full profile comes from
 * ProfileRepository. Each method returns the repository's LiveData unchanged, so callers observe
 * it for the result.
 */
package com.zalnetra.social.ui.main.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.responses.ProfileListResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository

class NewsPostLikesViewModel(private val postRepository: PostRepository,private val profileRepository: ProfileRepository) : ViewModel() {
	/**
	 * The page number is passed through as given; this class keeps no paging state of its own.
	 */
	fun getPostLikes(postId: Long, page: Int) : LiveData<Resource<ProfileListResponse>> =
		postRepository.getPostLikesList(postId,page)

	fun subscribe(profileId: Long): LiveData<Resource<Void>> {
		return postRepository.subscribeToUser(profileId)
	}

	fun unSubscribe(profileId: Long): LiveData<Resource<Void>> {
		return postRepository.unSubscribeToUser(profileId)
	}

	fun getProfileFullLocally(): MutableLiveData<ProfileFull> {
		return profileRepository.getFullProfileLocally()
	}

}
