/*
 * Loads one page of interest posts from the API, filtered by the user's picked categories, and
 * caches them locally. fetchService reads the picked categories from the repository's database and
 * chooses the API overload. saveLoadedData runs on a background thread and mutates the response's
 * posts in place, giving each a view-type code and a parsed date. Only then are they handed to
 * insertAll. Fetch failures are ignored.
 */
package com.zalnetra.social.repositories

import androidx.lifecycle.LiveData
import com.zalnetra.social.models.news.PostViewType
import com.zalnetra.social.models.posts.PostFileType
import com.zalnetra.social.models.responses.InterestsResponse
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.DateUtil
import com.zalnetra.social.utils.ViewUtils
import org.jetbrains.anko.doAsync
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * newsCurrentPage is fixed for the instance, so each page needs a new object.
 */
class InterestsByCategoriesNetworkRepository(
        private val repository: InterestsRepository, private val newsCurrentPage: Int)
    : NetworkOnlyRepository<InterestsResponse, InterestsResponse>() {
    override fun saveLoadedData(item: InterestsResponse) {
        doAsync {
            item.content?.let { posts ->
                posts.forEach { post ->
                    when {
                        // Two or more content items choose the multi-item layout whatever their
                        // file types.
                        post.contentList?.isNotEmpty() == true && post.contentList.size > 1 -> {
                            post.postViewType = PostViewType.MULTIPLE_ITEMS_VIEW.ordinal
                        }
                        // A single item picks its layout from its file type and size. With both
                        // width and height known, ViewUtils decides the orientation. With both
                        // missing, a square layout is used.
                        post.contentList?.isNotEmpty() == true && post.contentList.size == 1 -> {
                            val width = post.contentList[0].file?.width
                            val height = post.contentList[0].file?.height
                            when {
                                post.contentList[0].file?.fileType == PostFileType.IMG.name && width != null && height != null -> {
                                    post.postViewType = ViewUtils.calculateNewsPostViewOrientation(
                                            width, height, PostFileType.IMG.name)
                                }
                                post.contentList[0].file?.fileType == PostFileType.VIDEO.name && width != null && height != null -> {
                                    post.postViewType = ViewUtils.calculateNewsPostViewOrientation(
                                            width, height, PostFileType.VIDEO.name)
                                }
                                post.contentList[0].file?.fileType == PostFileType.IMG.name && width == null && height == null
                                -> {
                                    post.postViewType = PostViewType.SQUARE_IMAGE_VIEW.ordinal
                                }
                                post.contentList[0].file?.fileType == PostFileType.VIDEO.name && height == null && width == null
                                -> {
                                    post.postViewType = PostViewType.SQUARE_VIDEO_VIEW.ordinal
                                }
                                else -> {
                                    post.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                                }
                            }
                        }
                        else -> {
                            // Posts whose contentList is null or empty.
                            post.postViewType = PostViewType.EMPTY_ITEMS_VIEW.ordinal
                        }
                    }

                    // A post with no createdAt gets the current server date. The pattern has no
                    // zone, so the string is read in the device's default time zone. A string that
                    // does not match makes parse throw ParseException.
                    post.date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                            .parse(post.createdAt ?: DateUtil.getCurrentServerDate())

                }
                // The whole page is inserted after every post is annotated. Nothing is inserted
                // when content or the database is null.
                repository.database?.interestsDao()?.insertAll(posts)
            }
        }
    }

    override fun fetchService(): LiveData<ApiResponse<InterestsResponse>> {
        // This reads on the calling thread. With no picked categories, the request carries no
        // category filter.
        val categories = repository.getPickedCategoriesLocally()
        return if (!categories.isNullOrEmpty()) {
            val list = ArrayList<String>()
            repository.getPickedCategoriesLocally()?.forEach {
                list.add(it.name ?: "")
            }
            // Category names, with null names turned into empty strings, are joined by
            // AppUtils.listAsString into one request value.
            val param = AppUtils.listAsString(list)
            repository.interestsApi.getInterests(newsCurrentPage, param)
        } else {
            repository.interestsApi.getInterests(newsCurrentPage)
        }
    }

    override fun onFetchFailed(error: Throwable) {}
}
