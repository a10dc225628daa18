/*
 * Subscribes to and unsubscribes from profiles, and pages through subscription lists. Each list
 * comes back as a plain List of ProfileInfo, with no page wrapper around it.
 */
package com.zalnetra.social.network

import androidx.lifecycle.LiveData

import com.zalnetra.social.models.news.ProfileInfo
import com.zalnetra.social.network.utils.ApiResponse

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SubscribeApi {
    /**
     * subscribe and unSubscribe put the profile id only in the path, and with Void as the type
     * only success or failure is reported.
     */
    @POST("api/subscription/subscribe/{profileId}")
    fun subscribe(@Path("profileId") id: Long): LiveData<ApiResponse<Void>>

    @POST("api/subscription/unsubscribe/{profileId}")
    fun unSubscribe(@Path("profileId") id: Long): LiveData<ApiResponse<Void>>

    /**
     * The current user's lists fix size=20 and sort=id,desc, and page is appended, so page 3 gives
     * ...&page=3.
     */
    @GET("api/subscription/info/get-my-subscriptions?size=20&sort=id,desc")
    fun getMySubscriptions(@Query("page") page: Int): LiveData<ApiResponse<List<ProfileInfo>>>

    @GET("api/subscription/info/get-my-subscribers?size=20&sort=id,desc")
    fun getMySubscribers(@Query("page") page: Int): LiveData<ApiResponse<List<ProfileInfo>>>

    /**
     * The lists for another profile send only the profileId path segment and the page query, with
     * no size or sort parameters.
     */
    @GET("api/subscription/info/get-subscriptions-of/{profileId}")
    fun getSubscriptionsTo(@Path("profileId") profileId: Long,
            @Query("page") page: Int): LiveData<ApiResponse<List<ProfileInfo>>>

    @GET("api/subscription/info/get-subscribed-to/{profileId}")
    fun getSubscribersTo(@Path("profileId") profileId: Long,
            @Query("page") page: Int): LiveData<ApiResponse<List<ProfileInfo>>>
}
