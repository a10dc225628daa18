/*
 * Holds list state and repository calls for the news feed. getPosts fetches remote pages by
 * number. The local paged list, single posts, updates and clearing of retrieved posts go through
 * PostRepository's local methods. Likes, report types, advertisement surveys and the full profile
 * are forwarded the same way, returning the repository's LiveData. The pagination and scroll
 * fields are plain variables that callers read and write; no method here changes them.
 */
package com.zalnetra.social.ui.main.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.SurveyUserAnswer
import com.zalnetra.social.models.posts.report.PostReportType
import com.zalnetra.social.models.responses.AdvertisementSurveyResponse
import com.zalnetra.social.models.responses.FullProfileResponse
import com.zalnetra.social.models.responses.NewsResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository
import com.zalnetra.social.repositories.ProfileRepository

class NewsViewModel(private val postRepository: PostRepository,
                    private val profileRepository: ProfileRepository
) : ViewModel() {

    // Pagination
    var isLoading = false
    var isLastPage = false
    /**
     * Starts at 1, so a caller that passes currentPage to getPosts without changing it first asks
     * for page 1.
     */
    var currentPage = 1
    /**
     * Stored only; nothing in this class reads these offsets.
     */
    var lastScrollDy = 0
    var lastScrollDx = 0
    /**
     * This class never sets a value on this LiveData; getPostsLocally returns a separate LiveData
     * that comes straight from the repository.
     */
    var newsPostList: MutableLiveData<PagedList<NewsPost>> = MutableLiveData()


    fun getPosts(newsCurrentPage: Int) : LiveData<Resource<NewsResponse>> = postRepository.getPostList(newsCurrentPage)

    fun getPostsLocally(): LiveData<PagedList<NewsPost>> {
        return postRepository.getPostsLocally()
    }

    fun getPostByIdLocally(id: Long): LiveData<NewsPost> {
        // The !! turns a null result from the repository into a NullPointerException instead of
        // returning null.
        return postRepository.getPostByIdLocally(id)!!
    }

    fun clearRetrievedPosts() {
        postRepository.clearRetrievedPosts()
    }

    fun commentPost() {
    }

    fun deleteCommentPost() {
    }

    fun likePost(postId: Long): LiveData<Resource<Void>> {
        return postRepository.likePost(postId)
    }

    fun dislikePost(postId: Long): LiveData<Resource<Void>> {
        return postRepository.dislikePost(postId)
    }

    fun getPostReportTypes(): LiveData<Resource<List<PostReportType>>> {
        return postRepository.getPostReportTypes()
    }

    fun updatePost(newsPost: NewsPost) {
        // The repository call returns Unit, so this return only forwards it.
        return postRepository.updateRetrievedPost(newsPost)
    }

    fun getProfileFull(): LiveData<Resource<FullProfileResponse>> = profileRepository.getFullProfile()

    fun getAdvertisementSurveyItems(postId: Long): LiveData<Resource<AdvertisementSurveyResponse>> {
        return postRepository.getAdvertisementAnswerList(postId)
    }

    fun saveAdvertisementSurveyAnswer(surveyUserAnswer: SurveyUserAnswer): LiveData<Resource<Void>> {
        return postRepository.saveAdvertUserAnswer(surveyUserAnswer)
    }


}
