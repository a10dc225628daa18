/*
 * Fetches the interest feed, user search results and the category list. The feed and the search
 * are paged by a page query added to fixed size and sort parameters.
 */
package com.zalnetra.social.network

import androidx.lifecycle.LiveData

import com.zalnetra.social.models.interests.InterestCategory
import com.zalnetra.social.models.responses.InterestsResponse
import com.zalnetra.social.models.responses.SearchUserResponse
import com.zalnetra.social.network.utils.ApiResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface InterestApi {
    /**
     * The page query is appended to the fixed query string. For example, page 2 gives
     * ...?size=20&sort=id,desc&page=2.
     */
    @GET("api/post/interesting/get-post-by-category?size=20&sort=id,desc")
    fun getInterests(@Query("page") page: Int):
            LiveData<ApiResponse<InterestsResponse>>

    /**
     * This overload adds a categories filter. The String is sent exactly as given, so the caller
     * has to join several categories before the call.
     */
    @GET("api/post/interesting/get-post-by-category?size=20&sort=id,desc")
    fun getInterests(@Query("page") page: Int,
            @Query("categories") categories: String):
            LiveData<ApiResponse<InterestsResponse>>

    /**
     * The leading slash resolves this path from the host root, not under the base URL's path.
     */
    @GET("/api/auth/profiles/search?size=20")
    fun searchUsers(
        @Query("searchText") searchText: String,
        @Query("page") page: Int
    ): LiveData<ApiResponse<SearchUserResponse>>

    @GET("api/post/categorization/categories")
    fun getCategories(): LiveData<ApiResponse<List<InterestCategory>>>
}
