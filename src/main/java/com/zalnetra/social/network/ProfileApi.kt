/*
 * Declares the profile calls: loading the current profile in short or full form, and editing
 * profile data, images, email, phone and password. It also covers looking up other profiles,
 * buying profiles and switching between them, and sending feedback. Several paths repeat ones in
 * AuthApi, such as the email, phone and username checks and the password-change path, but here
 * they use different request or response models. Profile switching returns a LoginResponse, the
 * same type that login returns.
 */
package com.zalnetra.social.network

import androidx.lifecycle.LiveData

import com.zalnetra.social.models.profile.User
import com.zalnetra.social.models.requests.LoginSecretAccRequest
import com.zalnetra.social.models.requests.UpdateEmailRequest
import com.zalnetra.social.models.requests.UpdatePasswordRequest
import com.zalnetra.social.models.requests.UpdatePhoneRequest
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.models.responses.FullProfileResponse
import com.zalnetra.social.models.responses.ImageResponse
import com.zalnetra.social.models.responses.LoginResponse
import com.zalnetra.social.models.responses.MainProfileResponse
import com.zalnetra.social.models.responses.ProfileByIdResponse
import com.zalnetra.social.models.responses.ProfileUpdateResponse
import com.zalnetra.social.models.responses.secret.SecretRegisterResponse
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.utils.ApiResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ProfileApi {

    /**
     * Both reads of the current profile are POSTs with no body; they differ only in path and
     * response type.
     */
    @POST("api/auth/profiles/my/current/profile/full")
    fun getFullProfile(): LiveData<ApiResponse<FullProfileResponse>>

    @POST("api/auth/profiles/my/current/profile")
    fun getProfile(): LiveData<ApiResponse<MainProfileResponse>>

    @PATCH("api/auth/profiles/update/profile")
    fun updateProfileData(@Body profileData: User): LiveData<ApiResponse<ProfileUpdateResponse>>

    /**
     * Each image endpoint takes one non-null part, whose name and filename come from how the
     * caller builds it.
     */
    @Multipart
    @POST("api/auth/profiles/update/image")
    fun changeProfileImage(
        @Part image: MultipartBody.Part
    ): LiveData<ApiResponse<ImageResponse>>;

    @Multipart
    @POST("api/auth/profiles/update/background/image")
    fun changeBackgroundImage(
        @Part image: MultipartBody.Part
    ): LiveData<ApiResponse<ImageResponse>>;

    @GET("api/auth/users/email/check")
    fun checkEmail(@Query("email") email: String): LiveData<ApiResponse<CheckUserExistenceResponse>>

    /**
     * updateEmail and updatePhoneNumber send a PATCH to the same path and differ only in their
     * body types.
     */
    @PATCH("api/auth/users/update")
    fun updateEmail(@Body updateEmail: UpdateEmailRequest): LiveData<ApiResponse<BaseResponse>>

    /**
     * The leading slash resolves this path from the host root, not under the base URL's path.
     */
    @GET("/api/auth/profiles/get-by-id/{profileId}")
    fun getProfileById(@Path("profileId") profileId: Long): LiveData<ApiResponse<ProfileByIdResponse>>

    /**
     * This uses the same path as AuthApi.changePassword, but it sends UpdatePasswordRequest and
     * returns a BaseResponse.
     */
    @POST("api/auth/users/change/my/password")
    fun updatePassword(@Body updateRequest: UpdatePasswordRequest): LiveData<ApiResponse<BaseResponse>>

    @PATCH("api/auth/users/update")
    fun updatePhoneNumber(@Body updatePhoneNumber: UpdatePhoneRequest): LiveData<ApiResponse<BaseResponse>>

    @GET("api/auth/users/phone-number/check")
    fun checkPhoneNumber(@Query("phoneNumber") phoneNumber: String):
            LiveData<ApiResponse<CheckUserExistenceResponse>>

    @GET("api/auth/profiles/username/check")
    fun checkUserName(@Query("username") userName: String):
            LiveData<ApiResponse<CheckUserExistenceResponse>>

    /**
     * This sends username and entryCode as text parts. The image may be null, and then Retrofit
     * sends no image part.
     */
    @Multipart
    @POST("api/auth/profiles/buy/profile")
    fun buyProfile(@Part("username") userName: RequestBody,
            @Part("entryCode") entryCode: RequestBody,
            @Part image: MultipartBody.Part?): LiveData<ApiResponse<SecretRegisterResponse>>;

    @POST("api/auth/profiles/switch/profile")
    fun switchProfile(@Body request: LoginSecretAccRequest): LiveData<ApiResponse<LoginResponse>>;

    /**
     * Switching back to the main profile sends no body and returns the same LoginResponse type as
     * switchProfile.
     */
    @POST("api/auth/profiles/switch/profile/to/main")
    fun switchProfileToMain(): LiveData<ApiResponse<LoginResponse>>;

    /**
     * This sends feedback with up to three optional images, and each null image part is left out.
     * For example, one image and two nulls give three parts in all: description, isRepliedByEmail
     * and that one image. The reply flag is a text part, so the caller encodes it into the
     * RequestBody.
     */
    @Multipart
    @POST("api/feedback/feedbacks")
    fun sendFeedback(
        @Part("description") description: RequestBody,
        @Part("isRepliedByEmail") withReply: RequestBody,
        @Part imagePartOne: MultipartBody.Part?,
        @Part imagePartTwo: MultipartBody.Part?,
        @Part imagePartThree: MultipartBody.Part?
    ): LiveData<ApiResponse<BaseResponse>>

}
