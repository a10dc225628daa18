/*
 * Builds LiveData streams of Resource results for profile, feedback, subscription and
 * account-switching calls, and reads the phone numbers of device contacts. Most calls go through
 * getNetworkData, which wraps one API lambda in a NetworkOnlyRepository whose saveLoadedData does
 * nothing. The calls that change who is signed in override saveLoadedData to write the returned
 * token, user id or full profile into UserRepository. UserRepository holds the shared state: the
 * token, user id, full profile, secret-auth person and secret-number dialog values. Contact
 * reading runs on the calling thread, and its result is posted to phoneContactList.
 */
package com.zalnetra.social.repositories

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.profile.SecretAuthPerson
import com.zalnetra.social.models.profile.SendFeedback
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
import com.zalnetra.social.network.ProfileApi
import com.zalnetra.social.network.SubscribeApi
import com.zalnetra.social.network.models.BaseResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.network.utils.ApiResponse
import com.zalnetra.social.network.utils.NetworkOnlyRepository
import com.zalnetra.social.utils.AppUtils
import com.zalnetra.social.utils.files.utils.FileUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.jetbrains.anko.doAsync

/**
 * The context is used to build multipart image parts from content Uris and to reach Glide when
 * switching profiles. Every getter and setter for session state delegates to userRepository, so
 * values written here are the same ones other users of that repository see.
 */
class ProfileRepository(
    private val context: Context,
    private val profileApi: ProfileApi,
    private val subscribeApi: SubscribeApi,
    private val userRepository: UserRepository,
    private val postRepository: PostRepository
) {

    private val TAG: String = ProfileRepository::class.java.simpleName
    /**
     * This one LiveData instance is returned by every loadContactsFromPhone call, so observers
     * attached earlier also receive later reloads.
     */
    var phoneContactList: MutableLiveData<ArrayList<String?>?> = MutableLiveData()

    /**
     * The anonymous repository keeps nothing from the response, so callers only get the Resource.
     * A failure is logged at debug level under TAG and then handled as NetworkOnlyRepository does.
     * The lambda is stored and invoked by fetchService, so the request is not built when
     * getNetworkData is called.
     */
    private fun <T> getNetworkData(serviceCall: () -> LiveData<ApiResponse<T>>): LiveData<Resource<T>> =
        object : NetworkOnlyRepository<T, T>() {

            override fun saveLoadedData(item: T) {}

            override fun fetchService(): LiveData<ApiResponse<T>> = serviceCall()

            override fun onFetchFailed(error: Throwable) {
                Log.d(TAG, "onFetchFailed : $error")
            }

        }.asLiveData()

    /**
     * Assigning value is LiveData's setValue, which must run on the main thread. The same holds
     * for setLastSecretPhoneNumber and setFullProfileLocally.
     */
    fun setShowSecretNumberDialog(isShowDialog: Boolean) {
        userRepository.isShowSecretNumberDialog.value = isShowDialog
    }

    fun setLastSecretPhoneNumber(lastSecretNumber: String) {
        userRepository.lastSecretNumber.value = lastSecretNumber
    }

    fun getLastSecretNumber(): String? = userRepository.lastSecretNumber.value

    fun isShowSecretNumberDialog(): MutableLiveData<Boolean> {
        return userRepository.isShowSecretNumberDialog
    }

    fun getProfile(): LiveData<Resource<MainProfileResponse>> = getNetworkData { profileApi.getProfile() }

    /**
     * readContacts runs synchronously on the caller's thread and does two full content-provider
     * queries, so it should not run on the main thread. postValue lets the result reach observers
     * on the main thread from any thread.
     */
    fun loadContactsFromPhone(contentResolver: ContentResolver): MutableLiveData<ArrayList<String?>?> {
        phoneContactList.postValue(readContacts(contentResolver))
        return phoneContactList
    }

    // Collects the unmasked phone numbers of all contacts that have at least one number
    fun readContacts(cr: ContentResolver): ArrayList<String?> {
        // Keyed by contact id and filled in DISPLAY_NAME ascending order. The LinkedHashMap from
        // mutableMapOf keeps that order for the final loop.
        val mapContact: MutableMap<String, HashMap<String, String?>> = mutableMapOf()
        // Maps a contact id to that contact's distinct phone numbers, in the order the phones
        // cursor returns them.
        val map: HashMap<String, ArrayList<String>> = hashMapOf()

        val phoneContactList = arrayListOf<String?>()
        val projection =
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME)
        // HAS_PHONE_NUMBER is passed as the whole selection clause, so only contacts whose flag is
        // non-zero are returned.
        val cursor = cr.query(
            ContactsContract.Contacts.CONTENT_URI,
            projection,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
            null,
            ContactsContract.Contacts.DISPLAY_NAME + " ASC"
        )
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val cid = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                val name =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                // The id text is parsed back to a long to build the contact Uri. A non-numeric id
                // would throw NumberFormatException.
                val uri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, java.lang.Long.valueOf(
                        cid
                    )
                )
                val displayPhotoUri = Uri.withAppendedPath(
                    uri,
                    ContactsContract.Contacts.Photo.DISPLAY_PHOTO
                )
                val map = hashMapOf<String, String?>()
                map["displayName"] = name
                map["displayPhotoUri"] = displayPhotoUri.toString()
                mapContact[cid] = map
            }
        }
        cursor?.close()
        // A null projection returns every column of every phone row, across all contacts, in
        // provider order.
        val phones =
            cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)

        if (phones != null) {
            while (phones.moveToNext()) {
                val id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))
                // "data1" is the column that holds the phone number. Rows with a null number are
                // skipped before any grouping.
                val phoneNumber = phones.getString(phones.getColumnIndex("data1")) ?: continue

                // This `map` is the id-to-numbers map declared at the top of the method. Example:
                // rows for contact "7" reading A, A, B produce the list [A, B], because the
                // repeated A is not added again.
                if (id != null && map.containsKey(id)) {
                    var listOfMobileNumbers = arrayListOf<String>()
                    if (map[id] != null) listOfMobileNumbers = map[id]!!
                    if (!listOfMobileNumbers.contains(phoneNumber)) listOfMobileNumbers.add(phoneNumber)
                    map[id] = listOfMobileNumbers
                } else {
                    val listOfMobileNumbers = arrayListOf<String>()
                    listOfMobileNumbers.add(phoneNumber)
                    map[id] = listOfMobileNumbers
                }

            }
        }
        phones?.close()

        // Only ids returned by the first query are emitted, so phone rows for contacts outside it
        // are dropped. Example: contacts Ann (id 3, numbers X, Y) and Bob (id 1, number Z) give
        // [X, Y, Z], with each number passed through AppUtils.removeMask, because Ann sorts first.
        for (id in mapContact.keys) {
            if (map.containsKey(id)) {
                val list = map[id]
                if (list != null) {
                    val listSize = list.size
                    for (i in 0 until listSize) {
                        if (mapContact[id] != null) {
                            val mobileNo = list[i]
                            phoneContactList.add(AppUtils.removeMask(mobileNo))
                        }
                    }
                }
            }
        }

        return phoneContactList
    }

    /**
     * On success, the user id is updated only when both the profile and its id are present.
     * fullProfile is posted whenever profileFull is non-null, even if its profile is null.
     * postValue is used because this callback is not guaranteed to run on the main thread.
     */
    fun getFullProfile(): LiveData<Resource<FullProfileResponse>> =
        object : NetworkOnlyRepository<FullProfileResponse, FullProfileResponse>() {
            override fun saveLoadedData(item: FullProfileResponse) {
                item.profileFull?.let {
                    it.profile?.id?.let { id -> userRepository.userId = id
                    }
                    userRepository.fullProfile.postValue(it)
                }
            }

            override fun fetchService(): LiveData<ApiResponse<FullProfileResponse>> {
                return profileApi.getFullProfile()
            }

            override fun onFetchFailed(error: Throwable) {}

        }.asLiveData()

    /**
     * Each field becomes its own multipart part. The reply flag is sent as the text "true" or
     * "false". Images are numbered files[0] to files[2] by position, and a missing path passes
     * null for that part instead of shifting the later images down.
     */
    fun sendFeedback(sendFeedback: SendFeedback): LiveData<Resource<BaseResponse>> =
        object : NetworkOnlyRepository<BaseResponse, BaseResponse>() {
            override fun saveLoadedData(item: BaseResponse) {}

            override fun fetchService(): LiveData<ApiResponse<BaseResponse>> {
                return profileApi.sendFeedback(
                    sendFeedback.description.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                    (if (sendFeedback.isRepliedByEmail) "true" else "false").toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                    sendFeedback.imagePathOne?.let { FileUtils.getMultipartFromImage(context, it, "files[0]") },
                    sendFeedback.imagePathTwo?.let { FileUtils.getMultipartFromImage(context, it, "files[1]") },
                    sendFeedback.imagePathThree?.let { FileUtils.getMultipartFromImage(context, it, "files[2]") }
                )
            }

            override fun onFetchFailed(error: Throwable) {

            }

        }.asLiveData()

    fun getUserId(): Long {
        return userRepository.userId
    }

    fun saveUserPassEncrypted(pass: String) {
        userRepository.saveUserPassEncrypted(pass)
    }

    fun getUserPassEncrypted(): String = userRepository.getUserPassEncrypted()

    /**
     * The image part uses the getMultipartFromImage overload without a context, taking the stored
     * imagePath. The secret-auth person is reset only when a token comes back, so a response
     * without a token leaves it in place for another attempt.
     */
    fun buyProfile(secretAuthPerson: SecretAuthPerson): LiveData<Resource<SecretRegisterResponse>> = object : NetworkOnlyRepository<SecretRegisterResponse, SecretRegisterResponse>() {
        override fun saveLoadedData(item: SecretRegisterResponse) {
            item.token?.let {
                userRepository.userToken = it
                userRepository.resetSecretAuthPerson()
            }
        }

        override fun fetchService(): LiveData<ApiResponse<SecretRegisterResponse>> {
            return profileApi.buyProfile(
                secretAuthPerson.userName.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                secretAuthPerson.entryCode.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                FileUtils.getMultipartFromImage(secretAuthPerson.imagePath, "image")
            )
        }

        override fun onFetchFailed(error: Throwable) {
        }
    }.asLiveData()
    
    fun setSecretAuthPerson(secretAuthPerson: SecretAuthPerson?) {
        userRepository.setSecretAuthPerson(secretAuthPerson)
    }

    fun getSecretAuthPerson(): MutableLiveData<SecretAuthPerson> {
        return userRepository.secretAuthPerson
    }

    /**
     * Returns the live object itself, so callers can observe it or set it directly.
     */
    fun getFullProfileLocally(): MutableLiveData<ProfileFull> {
        return userRepository.fullProfile
    }

    fun setFullProfileLocally(profileFull: ProfileFull) {
        userRepository.fullProfile.value = profileFull
    }

    /**
     * Resolves to a Resource wrapping the server's existence check for the given name. Nothing is
     * cached, so each call makes a new request.
     */
    fun checkUserName(userName: String): LiveData<Resource<CheckUserExistenceResponse>> = getNetworkData { profileApi.checkUserName(userName) }

    fun getProfileById(profileId: Long): LiveData<Resource<ProfileByIdResponse>> = getNetworkData { profileApi.getProfileById(profileId) }

    /**
     * The image is converted into a multipart part named "file" inside the lambda, so the file is
     * read when the request is fetched. The background image method below works the same way.
     */
    fun updateAvatarImage(imagePath: Uri): LiveData<Resource<ImageResponse>> {
        return getNetworkData { profileApi.changeProfileImage(FileUtils.getMultipartFromImage(context, imagePath, "file")) }
    }

    fun updateBackgroundImage(imagePath: Uri): LiveData<Resource<ImageResponse>> {
        return getNetworkData { profileApi.changeBackgroundImage(FileUtils.getMultipartFromImage(context, imagePath, "file")) }
    }

    fun updateProfilePassword(updatePasswordRequest: UpdatePasswordRequest): LiveData<Resource<BaseResponse>> {
        return getNetworkData { profileApi.updatePassword(updatePasswordRequest) }
    }

    fun updateProfileEmail(updateEmailRequest: UpdateEmailRequest): LiveData<Resource<BaseResponse>> {
        return getNetworkData { profileApi.updateEmail(updateEmailRequest) }
    }

    fun updateProfilePhone(updatePhoneRequest: UpdatePhoneRequest): LiveData<Resource<BaseResponse>> {
        return getNetworkData { profileApi.updatePhoneNumber(updatePhoneRequest) }
    }

    /**
     * The return types are inferred from SubscribeApi, so each of these methods yields whatever
     * Resource type the matching API call carries.
     */
    fun getMySubscribers(page: Int) = getNetworkData { subscribeApi.getMySubscribers(page) }
    fun getMySubscriptions(page: Int) = getNetworkData { subscribeApi.getMySubscriptions(page) }

    fun subscribeToUser(profileId: Long) = getNetworkData { subscribeApi.subscribe(profileId) }
    fun unSubscribeToUser(profileId: Long) = getNetworkData { subscribeApi.unSubscribe(profileId) }

    fun getSubscribersToUser(userId: Long, page: Int) = getNetworkData { subscribeApi.getSubscribersTo(userId, page) }
    fun getSubscriptionsToUser(userId: Long, page: Int) = getNetworkData { subscribeApi.getSubscriptionsTo(userId, page) }

    fun switchProfile(secretAccRequest: LoginSecretAccRequest): LiveData<Resource<LoginResponse>> {
        return object : NetworkOnlyRepository<LoginResponse, LoginResponse>() {
            override fun saveLoadedData(item: LoginResponse) {
                // The token is stored before the success reaches the caller, so its next requests
                // go out as the new profile. Glide refuses to clear its disk cache on the main
                // thread, so that runs in the background.
                item.token?.let { userRepository.userToken = it }
                doAsync {
                    Glide.get(context).clearDiskCache()
                }
            }

            override fun fetchService(): LiveData<ApiResponse<LoginResponse>> = profileApi.switchProfile(secretAccRequest)

            override fun onFetchFailed(error: Throwable) {
            }
        }.asLiveData()
    }

    /**
     * The token is replaced only if the response includes one. Without it, later requests keep
     * using the previous token.
     */
    fun switchToMain(): LiveData<Resource<LoginResponse>> {
        return object : NetworkOnlyRepository<LoginResponse, LoginResponse>() {
            override fun saveLoadedData(item: LoginResponse) {
                item.token?.let { userRepository.userToken = it }
            }

            override fun fetchService(): LiveData<ApiResponse<LoginResponse>> = profileApi.switchProfileToMain()

            override fun onFetchFailed(error: Throwable) {
            }
        }.asLiveData()
    }

    /**
     * The new token returned by a profile edit replaces the stored one, so later requests carry
     * the updated session. A response without a token leaves the current one in place.
     */
    fun updateProfileData(user: User): LiveData<Resource<ProfileUpdateResponse>> {
        return object : NetworkOnlyRepository<ProfileUpdateResponse, ProfileUpdateResponse>() {
            override fun saveLoadedData(item: ProfileUpdateResponse) {
                item.token?.let { userRepository.userToken = it }
            }

            override fun fetchService(): LiveData<ApiResponse<ProfileUpdateResponse>> = profileApi.updateProfileData(user)

            override fun onFetchFailed(error: Throwable) {
            }
        }.asLiveData()
    }
}
