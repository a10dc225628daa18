/*
 * Delegates to ProfileRepository and keeps no state itself: it reads and writes the repository's
 * SecretAuthPerson, the same LiveData the passcode view model reads, and asks the repository
 * whether a username exists.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.SecretAuthPerson
import com.zalnetra.social.models.responses.CheckUserExistenceResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class SecretAccountRegisterViewModel(
    private val profileRepository: ProfileRepository
) : ViewModel() {

    fun getSecretAuthPerson(): MutableLiveData<SecretAuthPerson> {
        return profileRepository.getSecretAuthPerson()
    }

    /**
     * Unlike the passcode view model's setter this accepts null; how null is handled is left to
     * the repository.
     */
    fun setSecretAuthPerson(secretAuthPerson: SecretAuthPerson?) {
        profileRepository.setSecretAuthPerson(secretAuthPerson)
    }

    fun checkUsername(username: String): LiveData<Resource<CheckUserExistenceResponse>> {
        return profileRepository.checkUserName(username)
    }
}
