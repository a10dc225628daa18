/*
 * Forwards each call from the passcode fragment straight to ProfileRepository and holds no state
 * itself, so the shared SecretAuthPerson, the registration request and the stored passcode and
 * phone number all live in the repository.
 */
package com.zalnetra.social.ui.main.profile.secretAccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zalnetra.social.models.profile.SecretAuthPerson
import com.zalnetra.social.models.responses.secret.SecretRegisterResponse
import com.zalnetra.social.network.models.Resource
import com.zalnetra.social.repositories.ProfileRepository

class SecretAccountRegisterPassViewModel(
    private val profileRepository: ProfileRepository
) : ViewModel(){

    fun getSecretAuthPerson(): MutableLiveData<SecretAuthPerson> {
        return profileRepository.getSecretAuthPerson()
    }

    fun setSecretAuthPerson(secretAuthPerson: SecretAuthPerson) {
        profileRepository.setSecretAuthPerson(secretAuthPerson)
    }

    fun registerSecretAcc(secretAuthPerson: SecretAuthPerson): LiveData<Resource<SecretRegisterResponse>> {
        // Registration goes through buyProfile; the returned LiveData carries the loading, success
        // and error states the fragment reacts to.
        return profileRepository.buyProfile(secretAuthPerson)
    }

    fun savePass(pass: String) {
        // Storage goes through the repository's encrypted save; the fragment calls this only after
        // a successful registration.
        profileRepository.saveUserPassEncrypted(pass)
    }

    fun setShowSecretNumberDialog(isShowDialog: Boolean) {
        profileRepository.setShowSecretNumberDialog(isShowDialog)
    }

    fun setLastSecretPhoneNumber(lastSecretPhoneNumber: String) {
        profileRepository.setLastSecretPhoneNumber(lastSecretPhoneNumber)
    }
}
