/*
 * Holds the liked-posts paging state used by LikedPostsFragment and forwards server-page and
 * local-list requests to PostRepository. Keeping the counters here lets them outlive the
 * fragment's view.
 */
package com.zalnetra.social.ui.main.profile.likedPosts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList

import com.zalnetra.social.models.news.LikedNewsPost
import com.zalnetra.social.models.responses.LikedNewsResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.PostRepository

class LikedPostsViewModel( private val postRepository: PostRepository): ViewModel() {

    /**
     * The next server page index, starting at 0, passed to getMyLikedPosts.
     */
    var isLikedPostsCnt = 0
    var isPostsLoading = false
    var isLastPage = false
    /**
     * The fragment fills this from the local source, and the adapter reads from it.
     */
    var likedPostList : MutableLiveData<PagedList<LikedNewsPost>> = MutableLiveData()

    fun getMyLikedPosts(likedPostCurrentPage: Int): LiveData<Resource<LikedNewsResponse>> {
        return postRepository.getMyLikedPostList(likedPostCurrentPage)
    }

    // get news locally
    fun getMyLikedPostsLocally() : LiveData<PagedList<LikedNewsPost>> {
        return postRepository.getMyLikedPostsLocally()
    }

    fun refreshLikedPosts(){
        postRepository.clearRetrievedLikedPosts()
    }
}
