/*
 * Declares the sign-in and registration HTTP calls as a Retrofit interface. Retrofit generates the
 * implementation, and each method returns LiveData carrying an ApiResponse for the caller to
 * observe. The calls cover sending and checking codes, login, multipart registration, availability
 * checks for username, email and phone, and password changes. None of these methods calls another,
 * so any order, such as checking a code before registering, is set by the callers.
 */
package com.zalnetra.social.network

import androidx.lifecycle.LiveData

import com.zalnetra.social.models.requests.ChangePasswordRequest
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.LoginRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.ChangePasswordResponse
import com.zalnetra.social.models.responses.CheckCodeResponse
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.models.responses.LoginResponse
import com.zalnetra.social.models.responses.ProfileResponse
import com.zalnetra.social.network.utils.ApiResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AuthApi {

    /**
     * With Void as the type, no body is read, so only the success or failure held by ApiResponse
     * carries information.
     */
    @POST("api/auth/codes/generate")
    fun sendCode(@Body sendCode: SendCodeRequest): LiveData<ApiResponse<Void>>

    @POST("api/auth/codes/check")
    fun checkCode(@Body checkCode: CheckCodeRequest): LiveData<ApiResponse<CheckCodeResponse>>

    @POST("api/auth/login")
    fun login(@Body loginModel: LoginRequest): LiveData<ApiResponse<LoginResponse>>

    /**
     * This sends a multipart form with three named text parts. The image part is nullable, and
     * Retrofit leaves out a null part, so registering without a picture sends only the three text
     * parts.
     */
    @Multipart
    @POST("api/auth/users/register")
    fun registerWithPhone(
        @Part("password") password: RequestBody,
        @Part("phoneNumber") phoneNumber: RequestBody,
        @Part("username") userName: RequestBody,
        @Part image: MultipartBody.Part?
    ): LiveData<ApiResponse<ProfileResponse>>

    /**
     * This posts to the same endpoint as registerWithPhone, but the second text part is named
     * "email" instead of "phoneNumber". The Kotlin parameter is still called phoneNumber, yet its
     * value goes out as the email part.
     */
    @Multipart
    @POST("api/auth/users/register")
    fun registerWithEmail(
        @Part("password") password: RequestBody,
        @Part("email") phoneNumber: RequestBody,
        @Part("username") username: RequestBody,
        @Part image: MultipartBody.Part?
    ): LiveData<ApiResponse<ProfileResponse>>

    /**
     * The availability checks send the value as a query parameter, which Retrofit URL-encodes, so
     * a plus sign in a phone number goes out as %2B.
     */
    @GET("api/auth/profiles/username/check")
    fun checkUserName(@Query("username") userName: String): LiveData<ApiResponse<CheckUserExistenceResponse>>

    @POST("api/auth/users/change/my/password")
    fun changePassword(@Body changePasswordRequest: ChangePasswordRequest):
            LiveData<ApiResponse<ChangePasswordResponse>>

    @GET("api/auth/users/email/check")
    fun checkEmail(@Query("email") email: String): LiveData<ApiResponse<CheckUserExistenceResponse>>

    @GET("api/auth/users/phone-number/check")
    fun checkPhoneNumber(@Query("phoneNumber") phoneNumber: String):
            LiveData<ApiResponse<CheckUserExistenceResponse>>

    /**
     * This takes the same request and response types as changePassword but posts to the
     * forgot-password path.
     */
    @POST("api/auth/users/forgot/password")
    fun forgetPassword(@Body changePasswordRequest: ChangePasswordRequest):
            LiveData<ApiResponse<ChangePasswordResponse>>
}
