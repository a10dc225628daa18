/*
 * Runs authentication calls on AuthApi and hands each result back as LiveData<Resource<T>> through
 * a NetworkOnlyRepository built per call. Calls whose responses carry a session token (login,
 * changePassword and both registrations) have a saveLoadedData override that copies a non-null
 * token into userRepository.userToken. The other calls go through getNetworkData, which stores
 * nothing and only logs failures. Nothing is cached here, so every call builds a fresh repository
 * object.
 */
package com.zalnetra.social.repositories

import android.util.Log
import androidx.lifecycle.LiveData
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.requests.ChangePasswordRequest
import com.zalnetra.social.models.requests.CheckCodeRequest
import com.zalnetra.social.models.requests.LoginRequest
import com.zalnetra.social.models.requests.SendCodeRequest
import com.zalnetra.social.models.responses.ChangePasswordResponse
import com.zalnetra.social.models.responses.CheckCodeResponse
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.models.responses.LoginResponse
import com.zalnetra.social.models.responses.ProfileResponse
import com.zalnetra.social.network.AuthApi
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import com.zalnetra.social.utils.files.utils.FileUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class AuthRepository(
        private val authApi: AuthApi,
        private val userRepository: UserRepository) {


    /**
     * Log tag used only by getNetworkData's failure logging.
     */
    private val TAG: String = AuthRepository::class.java.simpleName

    /**
     * Shared path for calls whose result needs no local side effect. serviceCall is only invoked
     * from fetchService, so the API request is not made while the repository object is being
     * built. saveLoadedData is left empty, so userToken is not changed by these calls.
     */
    private fun <T> getNetworkData(serviceCall: () -> LiveData<ApiResponse<T>>): LiveData<Resource<T>> {

        return object : NetworkOnlyRepository<T, T>() {
            override fun saveLoadedData(item: T) {
            }

            override fun fetchService(): LiveData<ApiResponse<T>> {
                return serviceCall()
            }

            /**
             * Failures are only logged at debug level. The token-saving methods below have empty
             * onFetchFailed overrides and log nothing.
             */
            override fun onFetchFailed(error: Throwable) {
                Log.d(TAG, "onFetchFailed : $error")
            }

        }.asLiveData()
    }


    /**
     * The phone, email and user-name existence checks all share the generic path and return the
     * same CheckUserExistenceResponse type.
     */
    fun checkPhone(phone: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return getNetworkData { authApi.checkPhoneNumber(phone) }
    }

    fun checkEmail(email: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return getNetworkData { authApi.checkEmail(email) }
    }

    fun checkUserName(userName: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return getNetworkData { authApi.checkUserName(userName) }
    }

    /**
     * Unlike the generic path, the response token is kept so later requests can use it.
     */
    fun login(loginRequest: LoginRequest): LiveData<Resource<LoginResponse>> {
        return object : NetworkOnlyRepository<LoginResponse, LoginResponse>() {
            override fun saveLoadedData(item: LoginResponse) {
                // A null token leaves any earlier userToken in place rather than clearing it.
                item.token?.let { userRepository.userToken = it }
            }

            override fun fetchService(): LiveData<ApiResponse<LoginResponse>> {
                return authApi.login(loginRequest)
            }

            override fun onFetchFailed(error: Throwable) {
            }

        }.asLiveData()
    }

    /**
     * Typed as Void, so the Resource carries no response data, only the call's state.
     */
    fun sendCode(request: SendCodeRequest): LiveData<Resource<Void>> {
        return getNetworkData { authApi.sendCode(request) }
    }


    fun checkCode(checkCodeRequest: CheckCodeRequest): LiveData<Resource<CheckCodeResponse>> {
        return getNetworkData { authApi.checkCode(checkCodeRequest) }
    }

    /**
     * A password change may return a new token, which replaces the stored one.
     */
    fun changePassword(changePasswordRequest: ChangePasswordRequest): LiveData<Resource<ChangePasswordResponse>> {
        return object : NetworkOnlyRepository<ChangePasswordResponse, ChangePasswordResponse>() {
            override fun saveLoadedData(item: ChangePasswordResponse) {
                item.token?.let { userRepository.userToken = it }
            }

            override fun fetchService(): LiveData<ApiResponse<ChangePasswordResponse>> {
                return authApi.changePassword(changePasswordRequest)
            }

            override fun onFetchFailed(error: Throwable) {}

        }.asLiveData()
    }

    // same data class of change password
    fun forgetPassword(forgetPasswordRequest: ChangePasswordRequest): LiveData<Resource<ChangePasswordResponse>> {
        // Because this uses getNetworkData, any token in the ChangePasswordResponse is not saved,
        // unlike changePassword.
        return getNetworkData { authApi.forgetPassword(forgetPasswordRequest) }
    }

    /**
     * The token in the returned profile is stored so the user is signed in right after
     * registering.
     */
    fun registerWithPhone(authPerson: AuthPerson): LiveData<Resource<ProfileResponse>> {

        return object : NetworkOnlyRepository<ProfileResponse, ProfileResponse>() {
            override fun saveLoadedData(item: ProfileResponse) {
                item.token?.let { userRepository.userToken = it }
            }

            override fun fetchService(): LiveData<ApiResponse<ProfileResponse>> {

                // Each text field is sent as its own multipart/form-data part, and the profile
                // image, if one was picked, goes in a part named "image". The bodies are rebuilt on every fetch, so
                // filePath is read when the call runs.
                return authApi.registerWithPhone(
                        authPerson.password.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                        authPerson.phoneNumber.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                        authPerson.userName.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                        FileUtils.getMultipartFromImage(authPerson.filePath, "image")
                )
            }

            override fun onFetchFailed(error: Throwable) {}

        }.asLiveData()
    }


    /**
     * Built the same way as registerWithPhone, except that the second text part carries the email
     * instead of the phone number. The part order must match the parameters of
     * AuthApi.registerWithEmail.
     */
    fun registerWithEmail(authPerson: AuthPerson): LiveData<Resource<ProfileResponse>> {
        return object : NetworkOnlyRepository<ProfileResponse, ProfileResponse>() {
            override fun saveLoadedData(item: ProfileResponse) {
                item.token?.let { userRepository.userToken = it }
            }

            override fun fetchService(): LiveData<ApiResponse<ProfileResponse>> {
                return authApi.registerWithEmail(
                        authPerson.password.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                        authPerson.email.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                        authPerson.userName.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                        FileUtils.getMultipartFromImage(authPerson.filePath, "image")
                )
            }

            /**
             * Registration failures are not logged here, so errors reach the caller only through
             * the returned Resource.
             */
            override fun onFetchFailed(error: Throwable) {}

        }.asLiveData()
    }

}
