/*
 * Declares the post calls: reading single posts and paged lists, editing and deleting posts,
 * likes, comments, reports, media upload, publishing, and advertisement surveys. Most list
 * endpoints fix size=20 and sort=id,desc in the path and take only the page number, which Retrofit
 * appends to that fixed query string. Media goes up separately through uploadPostMedia and comes
 * back as a PostFile. publishPost sends its own JSON request.
 */
package com.zalnetra.social.network

import androidx.lifecycle.LiveData

import com.zalnetra.social.models.news.NewsPost
import com.zalnetra.social.models.news.SurveyUserAnswer
import com.zalnetra.social.models.posts.PostFile
import com.zalnetra.social.models.posts.report.PostReportType
import com.zalnetra.social.models.requests.PublishPostRequest
import com.zalnetra.social.models.requests.SendCommentRequest
import com.zalnetra.social.models.requests.SendPostReportRequest
import com.zalnetra.social.models.requests.UpdatePostRequest
import com.zalnetra.social.models.responses.AdvertisementSurveyResponse
import com.zalnetra.social.models.responses.LikedNewsResponse
import com.zalnetra.social.models.responses.NewsResponse
import com.zalnetra.social.models.responses.PostCommentResponse
import com.zalnetra.social.models.responses.ProfileListResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.utils.ApiResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface PostApi {

    @GET("api/post/{postId}")
    fun getPostById(@Path("postId") postId: Long): LiveData<ApiResponse<NewsPost>>;

    @GET("api/post/get-all?size=20&sort=id,desc")
    fun getAllPost(@Query("page") page: Int): LiveData<ApiResponse<NewsResponse>>;

    @GET("api/post/get-my-posts?size=20&sort=id,desc")
    fun getMyPosts(@Query("page") page: Int): LiveData<ApiResponse<NewsResponse>>;

    /**
     * This returns LikedNewsResponse instead of NewsResponse, so its page shape differs from the
     * other feed lists.
     */
    @GET("api/post/get-liked-posts?size=20&sort=id,desc")
    fun getMyLikedPosts(@Query("page") page: Int): LiveData<ApiResponse<LikedNewsResponse>>;

    @DELETE("api/post/{postId}")
    fun deletePost(@Path("postId") postId: Long): LiveData<ApiResponse<Void>>;

    @PUT("api/post")
    fun updatePost(@Body newsPost: UpdatePostRequest): LiveData<ApiResponse<Void>>;

    /**
     * The leading slash resolves this path from the host root. profileId fills the path and page
     * joins the fixed query, so profile 7 and page 1 give
     * /api/post/get/7?size=20&sort=id,desc&page=1.
     */
    @GET("/api/post/get/{profileId}?size=20&sort=id,desc")
    fun getPostsByUserId(@Path("profileId") profileId: Long,
            @Query("page") page: Int
    ): LiveData<ApiResponse<NewsResponse>>;

    /**
     * Comments come in pages of fifty rather than twenty. Both postId and page are appended, so
     * post 9 and page 0 give ...?size=50&sort=id,desc&postId=9&page=0.
     */
    @GET("/api/post/comments?size=50&sort=id,desc")
    fun getPostCommentsById(@Query("postId") postId: Long,
            @Query("page") page: Int): LiveData<ApiResponse<PostCommentResponse>>;

    @GET("api/post/likes?size=20&sort=id,desc")
    fun getPostLikes(@Query("postId") postId: Long,
            @Query("page") page: Int): LiveData<ApiResponse<ProfileListResponse>>;

    /**
     * The caller supplies the token string for this request as the Authorization header argument.
     */
    @GET("api/post/report/get-report-types")
    fun getPostReportTypes(@Header("Authorization") token: String)
            : LiveData<ApiResponse<List<PostReportType>>>

    /**
     * likePost and dislikePost send no body and read none back; the post id appears only in the
     * path.
     */
    @POST("api/post/like/{id}")
    fun likePost(@Path("id") id: Long): LiveData<ApiResponse<Void>>;

    @POST("api/post/dislike/{id}")
    fun dislikePost(@Path("id") id: Long): LiveData<ApiResponse<Void>>;

    @POST("api/post/comments")
    fun commentPost(@Body request: SendCommentRequest): LiveData<ApiResponse<Void>>;

    /**
     * This sends a multipart upload. The file part is required, and previewFile may be null, in
     * which case Retrofit leaves it out. The type, width and height go as text parts that the
     * caller builds.
     */
    @Multipart
    @POST("api/post/content/upload-file")
    fun uploadPostMedia(
        @Part file: MultipartBody.Part,
        @Part previewFile: MultipartBody.Part?,
        @Part("type") fileType: RequestBody,
        @Part("width") fileWidth: RequestBody,
        @Part("height") fileHeight: RequestBody
    ): LiveData<ApiResponse<PostFile>>

    @POST("api/post")
    fun publishPost(@Body request: PublishPostRequest):
            LiveData<ApiResponse<BaseResponse>>;


    @GET("api/post/survey/{postId}")
    fun getAdvertisementAnswerList (
            @Path("postId") postId: Long
    ): LiveData<ApiResponse<AdvertisementSurveyResponse>>;

    /**
     * The survey answer is serialized as the JSON body, and with Void as the type only success or
     * failure is reported.
     */
    @POST("api/post/survey/save-answer")
    fun saveAdvertSurvey (
            @Body request: SurveyUserAnswer?
    ): LiveData<ApiResponse<Void>>;

    @POST("api/post/report")
    fun sendPostReport (
            @Body request: SendPostReportRequest
    ): LiveData<ApiResponse<Void>>;
}
