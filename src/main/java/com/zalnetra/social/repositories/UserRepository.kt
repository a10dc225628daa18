/*
 * Holds the signed-in user's session token and id, cached in fields and persisted in
 * SecurePreferences under fixed keys, plus LiveData holders for the auth person, secret auth
 * person, profile and dialog state. Getters read the field first and fall back to the stored
 * value, caching it; setters replace the stored entry, then the field. Setting the token or saving
 * the password clears authPerson, and logOutUser clears the token and posts an empty AuthPerson.
 */
package com.zalnetra.social.repositories

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.zalnetra.social.models.auth.AuthPerson
import com.zalnetra.social.models.profile.ProfileFull
import com.zalnetra.social.models.profile.SecretAuthPerson
import com.zalnetra.social.utils.security.SecurePreferences

class UserRepository(private val context: Context) {

    /**
     * An empty string is treated as "not loaded yet" by the userToken getter, which then reads
     * "user_session" from storage.
     */
    var token = ""
    var currentUserId: Long = 0

    var authPerson = MutableLiveData<AuthPerson>()
    var secretAuthPerson = MutableLiveData<SecretAuthPerson>()

    var fullProfile = MutableLiveData<ProfileFull>()
    var isShowSecretNumberDialog = MutableLiveData<Boolean>()
    var lastSecretNumber = MutableLiveData<String>()

    var userToken: String
        get() {
            if (token.isNotEmpty()) {
                return this.token
            }
            if (SecurePreferences.contains(context, "user_session")) {
                val newToken = SecurePreferences.getStringValue(context, "user_session", "").toString()
                this.token = newToken
                return newToken
            }
            return ""
        }

        set(value) {
            // An existing entry is removed before the new value is written under the same key.
            if (SecurePreferences.contains(context, "user_session")) {
                SecurePreferences.removeValue(context, "user_session")
            }
            SecurePreferences.setValue(context, "user_session", value)

            this.token = value
            // Posting null makes observers drop the auth person tied to the previous token.
            resetAuthUser()
        }


    var userId: Long
        get() {
            // Zero acts as the unloaded marker, so a stored id of 0 is re-read from storage on
            // every call.
            if (0L != this.currentUserId) {
                return this.currentUserId
            }
            if (SecurePreferences.contains(context, "user_id")) {
                val newUserId =
                    SecurePreferences.getLongValue(context, "user_id", 0L).toLong()
                this.currentUserId = newUserId
                return newUserId
            }
            return 0
        }

        set(value) {
            if (SecurePreferences.contains(context, "user_id")) {
                SecurePreferences.removeValue(context, "user_id")
            }
            SecurePreferences.setValue(context, "user_id", value)
            this.currentUserId = value
        }

    fun saveUserPassEncrypted(pass: String) {
        SecurePreferences.setValue(context, "user_pass", pass)
        // The password change also clears the cached auth person, like the token setter.
        resetAuthUser()
    }

    fun getUserPassEncrypted(): String {
        return SecurePreferences.getStringValue(context, "user_pass", "").toString()
    }

    fun getHeaderToken(): String {
        // A token "abc" yields "Bearer abc"; with no stored session the result is "Bearer " with
        // nothing after it.
        return "Bearer $userToken"
    }

    fun setAuthUser(authPerson: AuthPerson) {
        // postValue lets callers on any thread set the value, with observers notified later on the
        // main thread.
        this.authPerson.postValue(authPerson)
    }

    fun resetAuthUser() {
        this.authPerson.postValue(null)
    }

    fun getAuthUser(): MutableLiveData<AuthPerson> {
        return this.authPerson
    }

    fun resetCurrentUser() {
    }

    fun setSecretAuthPerson(secretAuthPerson: SecretAuthPerson?) {
        this.secretAuthPerson.postValue(secretAuthPerson)
    }

    fun resetSecretAuthPerson() {
        this.secretAuthPerson.postValue(null)
    }

    fun logOutUser() {
        // Clean tokens
        this.token = ""
        if (SecurePreferences.contains(context, "user_session")) {
            SecurePreferences.removeValue(context, "user_session")
        }

        // Clean current auth user
        this.authPerson.postValue(AuthPerson())
    }

}
