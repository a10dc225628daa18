/*
 * Loads one profile's interests posts a page at a time and likes or dislikes posts, passing every
 * call straight to InterestsRepository. The fields hold the paging flags and the posts loaded so
 * far as ViewModel state, so they outlive configuration changes. The repository calls read none of
 * these fields, so the caller must keep them up to date.
 */
package com.zalnetra.social.ui.main.interest

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.responses.NewsResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.InterestsRepository
import java.util.ArrayList

class InterestsProfilePostsViewModel(
    private val interestsRepository: InterestsRepository
) : ViewModel() {

    var isLastPage: Boolean = false
    var isLoading: Boolean = false
    var page: Int = 0
    var profileId: Long = 0
    var posts: ArrayList<NewsPost> = ArrayList()

    /**
     * The profileId and page arguments are used, not the fields of the same names.
     */
    fun getInterestsPostsProfileById(profileId: Long, page: Int): LiveData<Resource<NewsResponse>> = interestsRepository.getInterestsPostsByProfileId(profileId, page)

    fun likePost(postId: Long): LiveData<Resource<Void>> = interestsRepository.likePost(postId)

    fun dislikePost(postId: Long): LiveData<Resource<Void>> = interestsRepository.dislikePost(postId)
}
